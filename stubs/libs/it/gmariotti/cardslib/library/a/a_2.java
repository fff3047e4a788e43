// Stand-in for an outside card library's card class, written for this project.
// Only the members the app calls are here.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A card: a layout to inflate and a method that fills the inflated view. */
public class a_2 {

	protected final Context context;
	private final int innerLayout;

	public a_2(Context context, int innerLayoutRes) {
		this.context = context;
		this.innerLayout = innerLayoutRes;
	}

	/** Returns the id of the layout the card's view is inflated from. */
	public int getInnerLayout() {
		return innerLayout;
	}

	/** Fills the card's inflated view. Subclasses override it; here it does nothing. */
	public void a(ViewGroup parent, View view) {
	}
}
