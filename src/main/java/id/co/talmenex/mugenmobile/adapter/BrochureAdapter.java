/*
 * Lists brochures in a plain ArrayAdapter, one text row per brochure showing its name. The
 * brochure_file field is not displayed.
 */
package id.co.talmenex.mugenmobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.model.Brochure;

import java.util.List;

/**
 * Lists the brochures by name.
 */
public class BrochureAdapter extends ArrayAdapter<Brochure> {

    public BrochureAdapter(Context context, List<Brochure> brochureList) {
        super(context, R.layout.item_brochure, brochureList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to offer. A recycled row
        // keeps its inflated layout and only gets its text rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_brochure, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_brochure_name)).setText(getItem(position).getBrochure_name());
        return convertView;
    }
}
