/*
 * Hosts five tab fragments in one frame and switches between them from a radio group, creating
 * each fragment on first use and afterwards only hiding and showing it. setSelection is the core
 * switch: onCheckedChanged calls it for every tab change, and other entry points reach it
 * indirectly by checking a radio button. Those entry points are a home item click, a car fragment
 * click and a "car" extra in a new intent. Each of them hides the home fragment, shows or adds its
 * target, then checks the matching button. The fragment fields are shared by all these paths, so a
 * fragment created on one path is reused by the others. Back presses use a two-step exit whose
 * state lives in the type field.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import fenredor.fengyangts.com.fenredor.Activity.BaseAcrivity;
import fenredor.fengyangts.com.fenredor.Activity.FindActivity;
import fenredor.fengyangts.com.fenredor.Fragment.CarFragment;
import fenredor.fengyangts.com.fenredor.Fragment.HomeFragment;
import fenredor.fengyangts.com.fenredor.Fragment.MineFragment;
import fenredor.fengyangts.com.fenredor.Fragment.ServiceFragment;
import fenredor.fengyangts.com.fenredor.Fragment.TypeFragment;

public class MainActivity extends BaseAcrivity implements RadioGroup.OnCheckedChangeListener {
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private TypeFragment typeFragment;
    private CarFragment carFragment;
    private ServiceFragment serviceFragment;
    private FragmentManager fragmentManager;
    private RadioGroup mainGroup;
    /**
     * Back-press state: 1 means the next press only warns, and 2 means the next press finishes the
     * activity. enter() puts it back to 1 after 2000 ms.
     */
    int type = 1;
    /**
     * Value of the "car" extra from the latest onNewIntent, 0 when the extra is missing. tiaozhuan
     * only acts on 1, 2 and 3.
     */
    private int car;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        Log.d("111111111111111", "initViews");
        setActionBarBg();
        title.setTextColor(Color.WHITE);
        hidBack();
        hideActionbarElevation();
        fragmentManager = getSupportFragmentManager();
        // Must run before homeFragment.setHomeClick below, because this call is what creates
        // homeFragment; moving it later would make that call hit a null field.
        setSelection(0);
        mainGroup = (RadioGroup) findView(R.id.main_Group);
        mainGroup.setOnCheckedChangeListener(this);
        // The find view is made non-clickable and opens FindActivity on ACTION_DOWN instead.
        // Returning false leaves the touch event unconsumed.
        find.setClickable(false);
        find.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startActivity(new Intent(MainActivity.this, FindActivity.class));
                }
                return false;
            }
        });

        // Opens the service tab from a home item on the page of industry pos.
        homeFragment.setHomeClick(new HomeFragment.OnHomeClick() {
            @Override
            public void onClick(View view, int pos) {
                // Only the home fragment is hidden here; checking main_service below runs
                // onCheckedChanged, whose setSelection(2) hides every fragment in its own
                // transaction.
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(homeFragment);
                if (serviceFragment == null) {
                    serviceFragment = ServiceFragment.getIntence(pos);
                    ft.add(R.id.main_frame, serviceFragment);
                } else {
                    ft.show(serviceFragment);
                    // An existing service fragment is moved to the new pos instead of being
                    // rebuilt. Only the first visit builds it through getIntence(pos).
                    serviceFragment.setStata(pos);
                }
                // The listener runs inside check(), before this transaction commits. It therefore
                // already sees serviceFragment assigned and does not add a second instance.
                mainGroup.check(R.id.main_service);
                ft.commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // First press shows a short toast asking to press again and arms the exit; a second press
        // within two seconds reaches the finish branch.
        if (type == 1) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            type = 2;
            enter();
            return;
        }
        if (type == 2) {
            finish();
        }
    }

    // Resets the exit confirmation after two seconds
    private void enter() {
        // The Handler is created on the UI thread, so the reset runs there too. Because enter() is
        // only called while type is 1, at most one reset is normally pending.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                type = 1;
            }
        }, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With a null intent, car keeps its previous value, and tiaozhuan still runs with it.
        if (intent != null) {
            car = intent.getIntExtra("car", 0);
        }
        tiaozhuan();
        Log.d("111111111111111", "onNewIntent");
    }

    // Switches to the tab requested by the "car" extra
    private void tiaozhuan() {

        // Example: car 3 hides home, shows or adds CarFragment and checks main_car, which leads
        // onCheckedChanged to setSelection(3). For any other value of car this transaction is
        // begun but never committed.
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (car == 3) {
            ft.hide(homeFragment);
            if (carFragment == null) {
                carFragment = new CarFragment();
                ft.add(R.id.main_frame, carFragment);
            } else {
                ft.show(carFragment);
            }
            mainGroup.check(R.id.main_car);
            ft.commit();
        } else if (car == 1) {
            ft.hide(homeFragment);
            if (typeFragment == null) {
                typeFragment = new TypeFragment();
                ft.add(R.id.main_frame, typeFragment);
            } else {
                ft.show(typeFragment);
            }
            mainGroup.check(R.id.main_type);
            ft.commit();
        } else if (car == 2) {
            ft.hide(homeFragment);
            if (serviceFragment == null) {
                serviceFragment = new ServiceFragment();
                ft.add(R.id.main_frame, serviceFragment);
            } else {
                ft.show(serviceFragment);
            }
            mainGroup.check(R.id.main_service);
            ft.commit();
        }

    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Maps each radio id to a setSelection index (home 0, type 1, service 2, car 3, mine 4) and
     * toggles the toolbar parts for that tab. Only the service tab shows the phone view and hides
     * the message view.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_home:
                setSelection(0);
                setTitle("");
                showEdit();
                showMeaag();
                hidPhone();
                break;
            case R.id.main_type:
                setSelection(1);
                setTitle("");
                showEdit();
                showMeaag();
                hidPhone();
                break;
            case R.id.main_service:
                setSelection(2);
                hidEditText();
                showPhone();
                hidMeaag();
                setTitle(getResources().getString(R.string.main_service));
                break;
            case R.id.main_car:
                setSelection(3);
                showMeaag();
                hidPhone();
                hidEditText();
                setTitle(getResources().getString(R.string.main_car));
                // The car and mine callbacks stay null until onCarClic or onMineClic registers
                // them, so these tabs work without a listener.
                if (setClicks != null) {
                    setClicks.onCar();
                }
                break;
            case R.id.main_mine:
                setSelection(4);
                hidEditText();
                showMeaag();
                hidPhone();
                setTitle(getResources().getString(R.string.main_wode));
                if (setClick != null) {
                    setClick.onMine();
                }
                break;
        }
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void onMineClic(SetClick setClick) {
        this.setClick = setClick;
    }

    public void onCarClic(SetOnClick setClicks) {
        this.setClicks = setClicks;
    }

    SetClick setClick;
    SetOnClick setClicks;

    public interface SetClick {
        void onMine();
    }

    public interface SetOnClick {
        void onCar();
    }

    /**
     * Hides every fragment created so far, then shows or lazily adds the one for index i (0 home
     * to 4 mine), all in one commit. Any other index leaves every fragment hidden.
     */
    public void setSelection(int i) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        switch (i) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.main_frame, homeFragment);
                } else {
                    ft.show(homeFragment);
                }
                break;
            case 1:
                if (typeFragment == null) {
                    typeFragment = new TypeFragment();
                    ft.add(R.id.main_frame, typeFragment);
                } else {
                    ft.show(typeFragment);
                }
                break;
            case 2:
                if (serviceFragment == null) {
                    serviceFragment = new ServiceFragment();
                    ft.add(R.id.main_frame, serviceFragment);
                } else {
                    ft.show(serviceFragment);
                }
                break;
            case 3:
                if (carFragment == null) {
                    carFragment = new CarFragment();
                    ft.add(R.id.main_frame, carFragment);
                } else {
                    ft.show(carFragment);
                }
                // The listener is set again on every visit to tab 3. Its transaction hides only
                // home, and checking main_type then makes setSelection(1) hide the car fragment.
                carFragment.setCarClick(new CarFragment.OnCarClick() {
                    @Override
                    public void carClick() {
                        final FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.hide(homeFragment);
                        if (typeFragment == null) {
                            typeFragment = new TypeFragment();
                            ft.add(R.id.main_frame, typeFragment);
                        } else {
                            ft.show(typeFragment);
                        }
                        mainGroup.check(R.id.main_type);
                        ft.commit();
                    }
                });
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.main_frame, mineFragment);
                } else {
                    ft.show(mineFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * The null checks are needed because fragments exist only after their first selection. The
     * caller owns the transaction and commits it.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
        if (serviceFragment != null) {
            ft.hide(serviceFragment);
        }
        if (typeFragment != null) {
            ft.hide(typeFragment);
        }
        if (carFragment != null) {
            ft.hide(carFragment);
        }
    }
}
