package com.mivilia.infant;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.Store;

/** Shared steps of the message, notice and homework tests. */
public abstract class MessagesBase extends AppTest {

	/** Waits for the showing dialog with that title. */
	protected AlertDialog dialog(final String title) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The texts of one row as the list shows it (position counts the header, as clicks do). */
	protected static String row(ListView list, int position) {
		StringBuilder sb = new StringBuilder();
		texts(list.getAdapter().getView(position, null, list), sb);
		return sb.toString();
	}

	/** The texts of every row, one row a line. */
	protected static String rowsText(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			sb.append(row(list, i)).append('\n');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The ids of the recipients of a notice or homework (recs table) with the given read flag ("" = any). */
	protected List<String> recipients(String recs, String idKey, Object id, String readFlag) {
		List<String> out = new ArrayList<String>();
		for (JsonObject r : server.store.where(recs, idKey, String.valueOf(id))) {
			if (readFlag.isEmpty() || readFlag.equals(Store.str(r, "readFlag"))) {
				out.add(Store.str(r, "userId"));
			}
		}
		return out;
	}

	/** The id of the newest row of a table. */
	protected long newest(String table) {
		long max = 0;
		for (JsonObject r : server.store.where(table, null, null)) {
			max = Math.max(max, Long.parseLong(Store.str(r, "id")));
		}
		return max;
	}
}
