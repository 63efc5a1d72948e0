// Stand-in for the support library's notification builder under the shrunk names the update
// code calls (s.d); each member hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class s {

	public static class d {
		private final Notification.Builder builder;

		public d(Context context) {
			builder = new Notification.Builder(context);
		}

		public d a(RemoteViews views) {
			builder.setContent(views);
			return this;
		}

		public d a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public d a(boolean ongoing) {
			builder.setOngoing(ongoing);
			return this;
		}

		public d b(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public d a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public d b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public d c(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification a() {
			return builder.getNotification();
		}
	}
}
