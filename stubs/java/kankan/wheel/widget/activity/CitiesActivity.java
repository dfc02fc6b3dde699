// Stands in for CitiesActivity of the kankan wheel library: an area picker over R.raw.city, three
// lists (province, city, district) and a 确定 button. In: optional extra "area_id" (pid#cid#aid) to
// preselect. Out, RESULT_OK: "result" ("province city district") and "area_id" (pid#cid#aid).
package kankan.wheel.widget.activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.ztc_buyer_android.R;

public class CitiesActivity extends Activity {
	private JSONArray provinces;
	private JSONArray cities;
	private JSONArray areas;
	private ListView provinceList;
	private ListView cityList;
	private ListView areaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			provinces = new JSONObject(readCityJson()).getJSONArray("Province_list");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		LinearLayout lists = new LinearLayout(this);
		provinceList = addList(lists);
		cityList = addList(lists);
		areaList = addList(lists);
		Button confirm = new Button(this);
		confirm.setText("确定");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(lists, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position, null, null);
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAreas(position, null);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		String areaId = getIntent().getStringExtra("area_id");
		String[] ids = ((areaId == null ? "" : areaId) + "##").split("#", -1);
		provinceList.setAdapter(namesAdapter(provinces));
		int province = indexOf(provinces, "Province_id", ids[0]);
		provinceList.setItemChecked(province, true);
		showCities(province, ids[1], ids[2]);
	}

	private ListView addList(LinearLayout parent) {
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		parent.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return list;
	}

	/** Lists the cities of the province at provincePosition, checking cityId (or the first) and its areaId. */
	private void showCities(int provincePosition, String cityId, String areaId) {
		cities = provinces.optJSONObject(provincePosition).optJSONArray("City_list");
		cityList.setAdapter(namesAdapter(cities));
		int city = indexOf(cities, "City_id", cityId);
		cityList.setItemChecked(city, true);
		showAreas(city, areaId);
	}

	private void showAreas(int cityPosition, String areaId) {
		JSONObject city = cities.optJSONObject(cityPosition);
		areas = city == null ? new JSONArray() : city.optJSONArray("Area_list");
		areaList.setAdapter(namesAdapter(areas));
		areaList.setItemChecked(indexOf(areas, "Area_id", areaId), true);
	}

	private void confirm() {
		JSONObject province = provinces.optJSONObject(provinceList.getCheckedItemPosition());
		JSONObject city = cities.optJSONObject(cityList.getCheckedItemPosition());
		JSONObject area = areas.optJSONObject(areaList.getCheckedItemPosition());
		if (province == null || city == null || area == null)
			return;
		Intent data = new Intent();
		data.putExtra("result", province.optString("Name") + " " + city.optString("Name") + " " + area.optString("Name"));
		data.putExtra("area_id", province.optString("Province_id") + "#" + city.optString("City_id") + "#"
				+ area.optString("Area_id"));
		setResult(RESULT_OK, data);
		finish();
	}

	private ArrayAdapter<String> namesAdapter(JSONArray array) {
		String[] names = new String[array.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = array.optJSONObject(i).optString("Name");
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names);
	}

	/** The position whose key equals id, else 0. */
	private static int indexOf(JSONArray array, String key, String id) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i).optString(key).equals(id))
				return i;
		}
		return 0;
	}

	private String readCityJson() throws Exception {
		InputStream in = getResources().openRawResource(R.raw.city);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
