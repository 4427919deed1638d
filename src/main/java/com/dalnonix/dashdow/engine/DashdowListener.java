package com.dalnonix.dashdow.engine;

import android.os.Parcelable;
import android.view.View;

/**
 * What a Dashdow asks of the app and tells it. The move and snap calls have the meaning of Trash's
 * methods of the same names, so the app can hand them on to its Trash.
 */
public interface DashdowListener {

	/**
	 * The content of the Dashdow, asked for once during create().
	 */
	View dashdowContentView(Dashdow dashdow);

	/**
	 * The data handed to update(), to be shown in the content.
	 */
	void dashdowUpdate(Parcelable data, Dashdow dashdow);

	void dashdowClick(Dashdow dashdow);

	void dashdowClosed(Dashdow dashdow);

	boolean dashdowMoveStart(Dashdow dashdow);

	/**
	 * x and y are the prospective top-left; true means the listener has placed the Dashdow itself.
	 */
	boolean dashdowMoveTouch(int x, int y, Dashdow dashdow);

	/**
	 * True means the Dashdow was closed or destroyed and is not to snap to a side.
	 */
	boolean dashdowMoveEnd(Dashdow dashdow);

	boolean dashdowSnapStart(Dashdow dashdow);

	boolean dashdowSnapEnd(Dashdow dashdow);
}
