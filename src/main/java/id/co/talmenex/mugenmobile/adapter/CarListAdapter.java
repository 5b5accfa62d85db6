/*
 * Shows the user's cars in a list or spinner. Each row gives the type name, police number and
 * year. The dropdown reuses the same row view, so both look alike.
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
import id.co.talmenex.mugenmobile.model.Car;

import java.util.List;

/**
 * Lists the user's cars: type, plate and year.
 */
public class CarListAdapter extends ArrayAdapter<Car> {

    /**
     * Rows and dropdown entries both use item_car.
     */
    public CarListAdapter(Context context, List<Car> carList) {
        super(context, R.layout.item_car, carList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A row is inflated only when there is no recycled view. Otherwise the old view is reused
        // and its three texts are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_car, parent, false);
        }
        // getItem returns the car at this position in the list passed to the constructor. Its
        // three text fields are set even when one of them is null.
        Car car = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_type_name)).setText(car.getType_name());
        ((TextView) convertView.findViewById(R.id.tv_no_polisi)).setText(car.getNo_polisi());
        ((TextView) convertView.findViewById(R.id.tv_vehicle_year)).setText(car.getVehicle_year());
        return convertView;
    }

    /**
     * A spinner shows its choices as the rows of the list.
     */
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
