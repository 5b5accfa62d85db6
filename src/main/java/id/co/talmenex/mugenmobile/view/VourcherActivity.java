/*
 * Builds a plain text list from the voucher JSON cached in Prefs under "voucher", showing each
 * entry's voucher_name. Parse errors are only logged, so the list keeps whatever was read before
 * the error. A missing or empty value is not valid JSON and gives an empty list.
 */
package id.co.talmenex.mugenmobile.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pixplicity.easyprefs.library.Prefs;

import id.co.talmenex.mugenmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vouchers that the home screen stored in Prefs ("voucher", a JSON array).
 */
public class VourcherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vourcher);

        List<String> voucherList = new ArrayList<>();
        try {
            JSONArray json_arr = new JSONArray(Prefs.getString("voucher", ""));
            for (int i = 0; i < json_arr.length(); i++) {
                JSONObject jsonObject = json_arr.getJSONObject(i);
                // getString throws if an entry lacks voucher_name, which ends the loop and keeps
                // only the earlier entries.
                voucherList.add(jsonObject.getString("voucher_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView lv_voucher = findViewById(R.id.lv_voucher);
        lv_voucher.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, voucherList));
    }
}
