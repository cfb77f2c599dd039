/*
 * Turns a list of AppInfo into ListView rows. getView inflates or reuses a row layout, has Picasso
 * fetch the icon in the background, and fills in the name, rating and download texts. It also
 * attaches a click listener that starts an ACTION_VIEW intent for the app's Play Store page.
 */
package obnoro.mp3player.Exit;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obnoro.mp3player.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter with one row per app: its icon, name, rating and downloads; tapping a row opens the
 * app's Play Store page.
 */
public class AppListAdapter extends BaseAdapter {

    /**
     * The constructor keeps the caller's list itself rather than a copy, so changes the caller
     * makes to it show up on the next getCount or getView.
     */
    ArrayList<AppInfo> apps;

    FragmentActivity activity;

    public AppListAdapter(ArrayList<AppInfo> apps, FragmentActivity activity) {
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppInfo, so code that needs the app reads it
        // from apps by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemView = convertView;

        // A row is inflated only when the ListView has none to recycle; attachToRoot is false
        // because the ListView adds the row itself.
        if (itemView == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.app_list_item, parent, false);
        }

        final AppInfo app = apps.get(position);

        // The load is asynchronous, so the icon appears after getView has returned.
        Picasso.with(activity).load(app.getAppIcon()).into((ImageView) itemView.findViewById(R.id.app_icon));

        ((TextView) itemView.findViewById(R.id.app_name)).setText("" + app.getAppName());
        ((TextView) itemView.findViewById(R.id.app_rate)).setText("Rating: " + app.getAppRate());
        ((TextView) itemView.findViewById(R.id.app_download)).setText("Downloads: " + app.getAppDownload());

        // The listener is set again on every call because a recycled row would otherwise keep the
        // previous app's listener; it captures the final app for this position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
            }
        });

        return itemView;
    }
}
