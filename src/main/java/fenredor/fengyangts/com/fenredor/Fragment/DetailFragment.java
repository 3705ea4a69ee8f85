/*
 * Shows a two-tab detail pane in which tapping one of two labels swaps the child fragment
 * displayed in the det_fragment container, colouring the chosen label red and the other black.
 * Both child fragments are created lazily on first selection and added under the tags "suggest"
 * and "spac". After that they are only hidden or shown, so each keeps its state across switches.
 * initViews must run before seleteFragment because it sets the child FragmentManager and the label
 * views that seleteFragment uses; it then opens the suggestion tab. initData stores the "product"
 * string from the fragment's arguments.
 */
package fenredor.fengyangts.com.fenredor.Fragment;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.R;

public class DetailFragment extends BaseFragment{
    private FragmentManager fragmentManager;
    private FrameLayout fragment;
    private TextView detail_spec;
    private TextView detail_suggest;
    /**
     * Null until first selected or found by tag after a restore; a non-null value means the
     * fragment is already in the child manager and only needs to be shown or hidden.
     */
    private SuggestFragment suggestFragment;
    private SpacFragment spacFragment;
    private String product;

    @Override
    public int getLayoutId() {
        return R.layout.detail_fragment;
    }

    @Override
    public void initViews() {
        fragment = (FrameLayout) findView(R.id.det_fragment);
        detail_spec = (TextView) findView(R.id.detail_spec);
        detail_suggest = (TextView) findView(R.id.detail_suggest);
        fragmentManager = getChildFragmentManager();
        // A restored host gets its restored tabs back instead of adding new ones on top.
        suggestFragment = (SuggestFragment) fragmentManager.findFragmentByTag("suggest");
        spacFragment = (SpacFragment) fragmentManager.findFragmentByTag("spac");
        seleteFragment(1);
    }

    @Override
    public void initListener() {
        setOnClick(detail_spec);
        setOnClick(detail_suggest);
    }

    @Override
    public void initData() {
        product = getArguments().getString("product");
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.detail_suggest:
                seleteFragment(1);
                break;
            case R.id.detail_spec:
                seleteFragment(2);
                break;
        }
    }
    /**
     * Index 1 selects the suggestion tab and 2 the spec tab; any other value changes nothing but
     * still commits an empty transaction. Hiding rather than removing keeps the hidden tab's
     * views, and the tag given to add is what initViews looks up after a restore.
     */
    public void seleteFragment(int index){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index){
            case 1:
                detail_suggest.setTextColor(Color.RED);
                detail_spec.setTextColor(Color.BLACK);
                if(spacFragment != null){
                    transaction.hide(spacFragment);
                }
                if(suggestFragment == null){
                    suggestFragment = new SuggestFragment();
                    transaction.add(R.id.det_fragment,suggestFragment,"suggest");
                }else{
                    transaction.show(suggestFragment);
                }
                break;
            case 2:
                detail_spec.setTextColor(Color.RED);
                detail_suggest.setTextColor(Color.BLACK);
                if(suggestFragment != null){
                    transaction.hide(suggestFragment);
                }
                if(spacFragment == null){
                    spacFragment = new SpacFragment();
                    transaction.add(R.id.det_fragment,spacFragment,"spac");
                }else {
                    transaction.show(spacFragment);
                }
                break;
        }
        transaction.commit();
    }
}
