/*
 * Shows the packages currently on the white list and lets the user tick rows and remove them, or
 * open WhiteAddActivity to add more. Each time the screen comes to the front, loadApps fetches the
 * list from AppListProvider off the main thread and posts the result back through handler, which
 * picks either the empty panel or the list panel. The apps field is shared by the loader, the
 * adapter and the delete button. Tick state lives on each AppEntity through setSelect, so the
 * delete button reads what the rows set.
 */
package dr.clean.activity;

import android.content.Intent;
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

public class WhiteActivity extends BaseActivity {
    private RelativeLayout headerLayout;
    private ImageView backButton;
    private ImageView addButton;
    private RelativeLayout emptyLayout;
    private TextView emptyAddText;
    private RelativeLayout contentLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WhiteAppAdapter adapter;
    private TextView deleteButton;

    /**
     * Null until the first load finishes, then replaced whole by each load. The adapter reads it
     * directly and keeps no copy of its own.
     */
    private ArrayList<AppEntity> apps;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.am);
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from WhiteAddActivity shows
        // the newly added packages. It also covers first start, because onResume follows onCreate.
        loadApps();
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.e6);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        // On Lollipop and later, applyStatusBarColor lays content out under the status bar, so
        // this margin keeps the header below the bar instead of behind it.
        headerParams.topMargin = DeviceUtils.getStatusBarHeight();
        headerLayout.setLayoutParams(headerParams);
        backButton = (ImageView) findViewById(R.id.e7);
        addButton = (ImageView) findViewById(R.id.hs);
        emptyLayout = (RelativeLayout) findViewById(R.id.gb);
        emptyAddText = (TextView) findViewById(R.id.gc);
        contentLayout = (RelativeLayout) findViewById(R.id.gd);
        recyclerView = (RecyclerView) findViewById(R.id.em);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new WhiteAppAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        deleteButton = (TextView) findViewById(R.id.gf);

        // Both panels start hidden so that neither shows before loadApps decides which one fits
        // the data.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void setListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no list loaded, the button does nothing. Otherwise it removes every ticked
                // package, even if none are ticked, and then reloads the list from AppListProvider.
                if (apps != null && apps.size() > 0) {
                    for (AppEntity app : apps) {
                        if (app.isSelect()) {
                            WhiteListManager.getInstance().remove(app.getPackageName());
                        }
                    }
                    // The reload pulls a fresh list from AppListProvider, so removed packages drop
                    // out of the rows.
                    loadApps();
                }
            }
        });

        emptyAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same screen as addButton. What the user adds there appears when
                // onResume reloads.
                startActivity(new Intent(WhiteActivity.this, WhiteAddActivity.class));
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WhiteActivity.this, WhiteAddActivity.class));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The list is fetched on a BackgroundExecutor thread. Views are touched only through handler, which
     * was created with the activity and so posts back to its thread.
     */
    private void loadApps() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppEntity> list = AppListProvider.getWhiteListApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Swapped in on the activity's thread, so the adapter never sees a count
                        // that was not notified.
                        apps = list;
                        // Null and empty are treated alike. For example, after the last entry is
                        // deleted, the reload returns an empty list and this branch hides the list
                        // panel instead of notifying the adapter.
                        if (apps == null || apps.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the outer apps field on every call, so getItemCount and the bound rows follow whatever
     * list the last load swapped in.
     */
    class WhiteAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent gives the row its layout params. Passing false leaves
            // attaching the row to the RecyclerView.
            View view = LayoutInflater.from(WhiteActivity.this).inflate(R.layout.cx, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.iconView.setImageDrawable(apps.get(position).getAppIcon());
            // recycled holders must reflect the bound item's selection
            holder.selected = apps.get(position).isSelect();
            holder.checkIcon.setImageResource(holder.selected ? R.drawable.lh : R.drawable.lg);
            holder.nameView.setText(apps.get(position).getAppName());
            // A new listener is set on every bind, capturing this bind's holder and position. Each
            // tap flips both the holder's flag, which drives the icon, and the entity's flag,
            // which the delete button reads.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // Returns 0 before the first load, so the list draws no rows while apps is still null.
            return apps == null ? 0 : apps.size();
        }

        /**
         * Caches the row's views. selected mirrors the bound entity's tick, so a tap can flip it
         * without reading the entity first.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            private boolean selected;
            private RelativeLayout checkLayout;
            private ImageView iconView;
            private ImageView checkIcon;
            private TextView nameView;

            public AppViewHolder(View itemView) {
                super(itemView);
                checkLayout = (RelativeLayout) itemView.findViewById(R.id.de);
                iconView = (ImageView) itemView.findViewById(R.id.d5);
                checkIcon = (ImageView) itemView.findViewById(R.id.qq);
                nameView = (TextView) itemView.findViewById(R.id.hf);
            }
        }
    }
}
