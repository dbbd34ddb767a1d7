/*
 * Lists the installed apps that are not yet on the white list and adds the ones the user ticks
 * when they confirm, then closes. The list is fetched once, in onCreate, on a BackgroundExecutor
 * thread, and the view update is posted back through handler. The adapter and the confirm button
 * share the apps field. Tick state is kept on each AppEntity so the confirm button can read it.
 * Rows use the same cx layout and tick icons as WhiteActivity.
 */
package dr.clean.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import dr.clean.base.BaseActivity;
import dr.clean.bean.AppEntity;

import java.util.ArrayList;

import o.AppListProvider;
import o.DeviceUtils;
import o.BackgroundExecutor;
import o.WhiteListManager;
import android.support.v4.content.ContextCompat;

public class WhiteAddActivity extends BaseActivity {
    private ImageView backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WhiteAddAppAdapter adapter;
    private TextView confirmButton;
    private RelativeLayout headerLayout;

    private ArrayList<AppEntity> apps;
    /**
     * Created with the activity on the main thread, so posted runnables run where views may be
     * touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.an);
        initViews();
        setListeners();
        // Loads only here, so the list is fetched once per activity instance, and again only if
        // the activity is recreated.
        loadApps();
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.e6);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        // Pushes the header below the status bar, which content is laid out under on Lollipop and
        // later.
        headerParams.topMargin = DeviceUtils.getStatusBarHeight();
        headerLayout.setLayoutParams(headerParams);
        backButton = (ImageView) findViewById(R.id.e7);
        confirmButton = (TextView) findViewById(R.id.gc);
        recyclerView = (RecyclerView) findViewById(R.id.em);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new WhiteAddAppAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no list loaded, or an empty one, the tap does nothing and the screen stays
                // open. Otherwise every ticked package is added, even if none are ticked, and the
                // screen closes. For example, 3 ticked rows out of 10 give 3 add calls, then
                // WhiteActivity's onResume reloads and shows them.
                if (apps != null && apps.size() > 0) {
                    for (AppEntity app : apps) {
                        if (app.isSelect()) {
                            WhiteListManager.getInstance().add(app.getPackageName());
                        }
                    }
                    finish();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadApps() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The field itself is set here on the executor thread. The posted runnable below
                // reads it afterwards on the main thread.
                apps = AppListProvider.getNonWhiteListApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With nothing to add, the list and the confirm button are hidden, leaving
                        // only the header and its back button.
                        if (apps == null || apps.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            confirmButton.setVisibility(View.GONE);
                        } else {
                            // The list and confirm button are visible from the layout, so only the
                            // adapter needs telling.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the outer apps field directly and keeps no copy, so it reflects the list once the load
     * has posted its notify.
     */
    class WhiteAddAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(WhiteAddActivity.this).inflate(R.layout.cx, parent, false);
            return new WhiteAddViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final WhiteAddViewHolder holder = (WhiteAddViewHolder) viewHolder;
            holder.iconView.setImageDrawable(apps.get(position).getAppIcon());
            // recycled holders must reflect the bound item's selection
            holder.selected = apps.get(position).isSelect();
            holder.checkIcon.setImageResource(holder.selected ? R.drawable.lh : R.drawable.lg);
            holder.nameView.setText(apps.get(position).getAppName());

            // Set anew on each bind with this bind's holder and position. It flips both the
            // holder's flag and the entity's flag, so the confirm button sees the tick.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.selected) {
                        holder.selected = false;
                        holder.checkIcon.setImageResource(R.drawable.lg);
                        apps.get(position).setSelect(false);
                    } else {
                        holder.selected = true;
                        holder.checkIcon.setImageResource(R.drawable.lh);
                        apps.get(position).setSelect(true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the load assigns apps, so no rows are bound against a null list.
            return apps == null ? 0 : apps.size();
        }

        /**
         * Holds the row's views and the tick state of the item currently bound to it.
         */
        class WhiteAddViewHolder extends RecyclerView.ViewHolder {
            private boolean selected;
            private RelativeLayout checkLayout;
            private ImageView iconView;
            private ImageView checkIcon;
            private TextView nameView;

            public WhiteAddViewHolder(View itemView) {
                super(itemView);
                checkLayout = (RelativeLayout) itemView.findViewById(R.id.de);
                iconView = (ImageView) itemView.findViewById(R.id.d5);
                checkIcon = (ImageView) itemView.findViewById(R.id.qq);
                nameView = (TextView) itemView.findViewById(R.id.hf);
            }
        }
    }
}
