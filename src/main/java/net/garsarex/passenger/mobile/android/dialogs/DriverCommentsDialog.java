/*
 * Full-screen dialog listing comments about one driver, loaded from the driver comments service.
 * onCreate shows the list and asks for the first three comments. The show-all control asks again
 * for up to twenty from the start, and each successful load replaces the list contents. An empty
 * or null reply closes the dialog with a message; a failed request only shows the error.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.DateTimeUtils;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.model.Comment;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class DriverCommentsDialog extends FullScreenDialog implements
		View.OnClickListener {

	/**
	 * Built over the same list that DriverCommentAdapter keeps in mComments, so the adapter's
	 * clear and addAll change what getView reads.
	 */
	private ArrayAdapter<Comment> mCommAdapter;
	private String mDriverGuid;
	private ListView mDriverComments;

	@Override
	protected int getView() {
		return R.layout.view_driver_comments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDriverComments = (ListView) findViewById(R.id.tt_booking_driver_comments);
		mCommAdapter = new DriverCommentAdapter(getContext(),
				R.layout.view_driver_comments_item, new ArrayList<Comment>());
		mDriverComments.setAdapter(mCommAdapter);
		findViewById(R.id.tt_booking_comments_show_all)
				.setOnClickListener(this);
		// The driver id is sent from mDriverGuid, so setDriverGuid must be called before the
		// dialog is shown.
		loadComments(0, 3);
	}

	public DriverCommentsDialog(Context context) {
		super(context);
	}

	/**
	 * Start and limit are sent as strings. For example, loadComments(0, 3) asks for three comments
	 * beginning at the first.
	 */
	private void loadComments(int start, int limit) {
		RequestParams params = new RequestParams();
		params.add("DriverId", mDriverGuid);
		params.add("Start", StringUtils.number2String(start));
		params.add("Limit", StringUtils.number2String(limit));
		TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.getDriverComments(),
				params, new ServiceResponseHandler<Comment[]>(Comment[].class,
						"Loading Comments") {
					@Override
					public void onSuccess(Comment[] comments) {
						// A reply is shown in full and replaces earlier rows; after show all, the
						// first three rows give way to up to twenty.
						if (comments != null && comments.length > 0) {
							mCommAdapter.clear();
							mCommAdapter.addAll(comments);
						} else {
							// With nothing to show, the dialog closes rather than staying empty.
							// This also happens when show all returns no rows.
							dismiss();
							Application.showMessage("There are no comments");
						}
					}

					@Override
					public void onFailure(String message) {
						Application.showMessage(message);
					}
				}, getContext());
	}

	public void setDriverGuid(String drGuid) {
		mDriverGuid = drGuid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tt_booking_comments_show_all:
			loadComments(0, 20);
			break;
		}
	}

	class DriverCommentAdapter extends ArrayAdapter<Comment> {

		private Context mContext;
		private List<Comment> mComments;

		public DriverCommentAdapter(Context context, int resource,
				List<Comment> objects) {
			super(context, resource, objects);
			mContext = context;
			mComments = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the shared list by position; that list holds the adapter's own contents, so
			// positions match.
			Comment comment = mComments.get(position);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// No view reuse: each row is inflated anew.
			View rowView = inflater.inflate(
					R.layout.view_driver_comments_item, parent, false);
			TextView commentatorName = (TextView) rowView
					.findViewById(R.id.tt_booking_commentator_name);
			commentatorName.setText(comment.getCustomerName());
			TextView commentDate = (TextView) rowView
					.findViewById(R.id.tt_booking_comment_date);
			// The server's RatedOn value is converted to a date, then formatted for display.
			commentDate.setText(DateTimeUtils.dateFormatWithMonthAndNumberAndYear(DateTimeUtils
					.getDateFromIllegalServerResponce(comment.getRatedOn())));
			TextView commentRating = (TextView) rowView
					.findViewById(R.id.tt_booking_comment_rating);
			commentRating
					.setText(StringUtils.number2String(comment.getRating()));
			TextView commentText = (TextView) rowView
					.findViewById(R.id.tt_booking_comment);
			commentText.setText(comment.getComment());
			return rowView;
		}
	}
}
