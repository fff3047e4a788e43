// Stand-in for an outside card library's grid adapter, written for this project.
// Only the members the app calls are here.
package it.gmariotti.cardslib.library.extra.staggeredgrid.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.gmariotti.cardslib.library.a.a_2;

import java.util.ArrayList;
import java.util.List;

/** An adapter of cards: each item's view is the card's layout, filled by the card. */
public class a extends ArrayAdapter<a_2> {

	/** The list holds a_2 cards; it is copied, so later changes go through the adapter. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public a(Context context, List cards) {
		super(context, 0, new ArrayList<a_2>(cards));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		a_2 card = getItem(position);
		View view = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), parent, false);
		card.a(parent, view);
		return view;
	}
}
