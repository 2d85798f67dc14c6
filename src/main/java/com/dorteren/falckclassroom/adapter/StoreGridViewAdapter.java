/*
 * Builds a grid of store tiles. Each tile shows a credit amount with its price, or a promo-code
 * entry when the amount is 0. The tile count comes from the package list, while the credit and
 * price lists are read at the same positions, so they must be at least as long.
 */
package com.dorteren.falckclassroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorteren.falckclassroom.R;
import com.dorteren.falckclassroom.daos.ReplaceDefaultFont;

import java.util.ArrayList;

public class StoreGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> purchase_packages;
	private ArrayList<Integer> tilename;
	private ArrayList<String> price;

	public StoreGridViewAdapter(Context c, ArrayList<String> list, ArrayList<Integer> creditList,ArrayList<String> price) {
		this.context = c;
		this.purchase_packages = list;
		this.tilename = creditList;
		this.price = price;
	}

	public View getView(int position, View convertView, ViewGroup parent){

		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;

		// Text is filled in only when a new tile is inflated; a recycled convertView is returned
		// as it is.
		if (convertView == null) {

			gridView = inflator.inflate(R.layout.store, null);

			TextView textView = (TextView) gridView.findViewById(R.id.textView1);
			TextView tv_price = (TextView) gridView.findViewById(R.id.price);
			TextView tv_itemValue = (TextView) gridView.findViewById(R.id.item_text);
			ReplaceDefaultFont.applyFont(context,gridView.findViewById(R.id.storeGridDisplay), "FontStyle/Verdana.ttf");

			// set value into textview
			if(tilename.get(position) == 0) {
				// A credit value of 0 marks the promo-code tile, whose price and item text are
				// left blank.
				textView.setText(context.getResources().getString(R.string.promo_code));
				tv_price.setText("");
				tv_itemValue.setText("");
			}
			else {
				// The number is followed by the credits string resource, and the price comes from
				// the same position.
				textView.setText(tilename.get(position)+context.getResources().getString(R.string.credits));
				tv_price.setText(price.get(position));
			}



		} else {
			gridView = convertView;
		}

		return gridView;
	}

	@Override
	public int getCount() {
		// Package entries set the count only; no tile reads their values.
		return purchase_packages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
