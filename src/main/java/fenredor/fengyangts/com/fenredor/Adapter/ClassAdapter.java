/*
 * Shows categories as tiles with an image and a name, and a tap on a tile opens TypeDetailActivity
 * for that category. Each photo is loaded through Glide, centre-cropped and then passed through
 * GlideRoundTransform. The inflater is created once from the constructor's context and reused for
 * every row.
 */
package fenredor.fengyangts.com.fenredor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import fenredor.fengyangts.com.fenredor.Activity.TypeDetailActivity;
import fenredor.fengyangts.com.fenredor.Bean.Type;
import fenredor.fengyangts.com.fenredor.R;
import fenredor.fengyangts.com.fenredor.Util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassHolder> {

    private List<Type> mList = new ArrayList<>();
    private Context context;
    private final LayoutInflater from;

    public ClassAdapter(Context context, List<Type> list) {
        this.context = context;
        this.mList = list;
        // Built once here so every onCreateViewHolder call reuses the same inflater.
        from = LayoutInflater.from(context);
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = from.inflate(R.layout.class_item, null);
        ClassHolder classHolder = new ClassHolder(view);
        return classHolder;
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
      // Declared final so the click listener below can capture the bound category.
      final  Type type = mList.get(position);
        holder.cla_name.setText(type.getName());
        // Transforms run in array order: CenterCrop first, then GlideRoundTransform with 4. A
        // failed load shows R.mipmap.bkd.
        Glide.with(context).load(type.getPhoto()).error(R.mipmap.bkd).transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 4)}).into(holder.cla_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击跳入条目
                Intent intent = new Intent(context, TypeDetailActivity.class);
                // The detail screen gets the parent id under one, the category's own id under two,
                // and 0 under type.
                intent.putExtra("one",type.getParentId());
                intent.putExtra("two",type.getId());

                intent.putExtra("type",0);
                // Started from the context given to the constructor, not from the tapped view's
                // context.
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ClassHolder extends RecyclerView.ViewHolder {
        private final TextView cla_name;
        private final ImageView cla_img;

        public ClassHolder(View itemView) {
            super(itemView);
            cla_name = (TextView) itemView.findViewById(R.id.cla_name);
            cla_img = (ImageView) itemView.findViewById(R.id.cla_img);
        }
    }
}
