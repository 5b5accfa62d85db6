/*
 * Holds one of the user's vehicles as strings set once in the constructor. It rebuilds the car
 * list from the "carlist" JSON text that MainPresenter.getProfile stores, and that list then feeds
 * CarListAdapter.
 */
package id.co.talmenex.mugenmobile.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Car {
    private String vehicle_id;
    private String type_name;
    private String vehicle_year;
    private String no_polisi;
    private String vehicle_color;
    private String nama_stnk;
    private String alamat_stnk;

    public Car(String vehicle_id, String type_name, String vehicle_year, String no_polisi,
               String vehicle_color, String nama_stnk, String alamat_stnk) {
        this.vehicle_id = vehicle_id;
        this.type_name = type_name;
        this.vehicle_year = vehicle_year;
        this.no_polisi = no_polisi;
        this.vehicle_color = vehicle_color;
        this.nama_stnk = nama_stnk;
        this.alamat_stnk = alamat_stnk;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getVehicle_year() {
        return vehicle_year;
    }

    public String getNo_polisi() {
        return no_polisi;
    }

    public String getNama_stnk() {
        return nama_stnk;
    }

    /**
     * The cars of a stored "carlist" JSON array; none when the text is not one.
     */
    public static List<Car> listFromJson(String carlist) {
        // The list starts empty and is returned even when parsing stops partway. Callers therefore
        // get every car read before the first bad entry.
        List<Car> carList = new ArrayList<>();
        try {
            // This throws JSONException when the text is not a JSON array, which leads straight to
            // returning the empty list.
            JSONArray arrayCar = new JSONArray(carlist);
            for (int i = 0; i < arrayCar.length(); i++) {
                JSONObject c = arrayCar.getJSONObject(i);
                // getString throws when any of the seven keys is missing. That ends the loop, and
                // the cars already added are still returned.
                carList.add(new Car(c.getString("vehicle_id"), c.getString("type_name"), c.getString("vehicle_year"),
                        c.getString("no_polisi"), c.getString("vehicle_color"), c.getString("nama_stnk"),
                        c.getString("alamat_stnk")));
            }
        } catch (JSONException e) {
            // The error is only logged. A caller sees a shorter or empty list and no exception.
            e.printStackTrace();
        }
        return carList;
    }
}
