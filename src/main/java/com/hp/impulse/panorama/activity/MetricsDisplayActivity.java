/*
 * Shows the connected printer's metrics as a list of name and value rows. Each time the Sprocket
 * service connects, a FetchMetricsAction runs with this activity as its listener. onMetrics turns
 * the result into a string map through DeviceMetricsHelper and installs a fresh MetricsAdapter,
 * while onError shows a toast and closes the screen. The progress view stays visible from creation
 * until one of those callbacks arrives.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.presenter.manager.metrics.DeviceMetricsHelper;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchMetricsAction;
import com.hp.impulselib.actions.listeners.FetchMetricsActionListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MetricsDisplayActivity extends BaseActivity implements FetchMetricsActionListener {

    @BindView(R.id.metrics_recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.metrics_progress)
    public View      mProgress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_metrics_display);
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        // Each reconnect starts a new fetch, and the progress view is shown again until it
        // answers.
        mProgress.setVisibility(View.VISIBLE);
        new FetchMetricsAction(service, this).run(false);
    }

    @Override
    public void onMetrics(SprocketDeviceMetrics metrics) {
        DeviceMetricsHelper deviceMetricsHelper = new DeviceMetricsHelper();
        Map<String, String> responses = deviceMetricsHelper.convertMetrics(this, metrics);
        // A null map leaves the list as it was; the progress view is hidden in either case.
        if(responses != null) {
            // The adapter is installed on the main thread, and each result replaces the previous
            // adapter entirely.
            runOnUiThread(() -> mRecyclerView.setAdapter(new MetricsAdapter(responses)));
        }
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError(SprocketException exception) {
        // Any fetch failure ends the activity instead of leaving an empty list on screen.
        mProgress.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.can_t_load_metrics), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {

    }

    /**
     * Turns the metrics map into a list of name/value pairs so rows can be looked up by position.
     */
    private static class MetricsAdapter extends RecyclerView.Adapter<MetricsViewHolder> {
        private List<Pair<String, String>> mPairs = new ArrayList<>();

        public MetricsAdapter(Map<String, String> data) {
            // Row order follows the map's key iteration order; for example, a map with the single
            // entry "Battery" to "80%" yields one row with that title and value.
            for (String key: data.keySet()) {
                mPairs.add(new Pair<>(key, data.get(key)));
            }
        }
        @Override
        public MetricsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.metrics_display_item, parent, false);
            return new MetricsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MetricsViewHolder holder, int position) {
            Pair<String, String> metric = mPairs.get(position);
            holder.mTitle.setText(metric.first);
            holder.mValue.setText(metric.second);
        }

        @Override
        public int getItemCount() {
            return mPairs.size();
        }
    }

    private static class MetricsViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, mValue;
        /**
         * Looks up both text views once per holder, so binding a row only sets text.
         */
        MetricsViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.metrics_name);
            mValue = itemView.findViewById(R.id.metrics_value);
        }
    }
}
