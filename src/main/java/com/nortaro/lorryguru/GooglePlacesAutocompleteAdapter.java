/*
 * Feeds an AutoCompleteTextView with place suggestions from the Places Autocomplete web service,
 * limited to India by the components parameter. The filter calls autocomplete for each typed text
 * off the main thread, and publishResults then replaces the adapter's items with the returned
 * descriptions. Network and JSON failures yield an empty or partial list rather than an error.
 */
package com.nortaro.lorryguru;

import android.content.Context;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

	public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					filterResults.values = autocomplete(constraint.toString());
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Clears first, so a null result empties the list instead of keeping the earlier
				// suggestions.
				clear();
				if (results.values != null) {
					addAll((List<String>) results.values);
				}
			}
		};
	}

	/**
	 * Reads the whole response one byte at a time, parses its "predictions" array and collects
	 * each entry's "description". If reading or parsing fails, the entries gathered so far are
	 * returned; that is an empty list when the failure comes before the loop.
	 */
	private List<String> autocomplete(String input) {
		List<String> resultList = new ArrayList<String>();
		String uri = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + Uri.encode(input) + "&components=country:in&key=YOUR_GOOGLE_API_KEY";
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = client.execute(httpGet);
			InputStream stream = response.getEntity().getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
			JSONArray predsJsonArray = new JSONObject(stringBuilder.toString()).getJSONArray("predictions");
			for (int i = 0; i < predsJsonArray.length(); i++) {
				resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultList;
	}
}
