package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import evvetix.slow.videomaker.R;

/**
 * Start screen cells: each app's name under a plain placeholder icon; the int is not read.
 */
public class AppGridAdapter extends ArrayAdapter<AppItem> {

    public AppGridAdapter(Context context, ArrayList<AppItem> apps, int type) {
        // ArrayAdapter would fill the name view with toString. getView overwrites it with the app
        // name.
        super(context, R.layout.row_item, R.id.name, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.name)).setText(getItem(position).getName());
        return view;
    }
}
