/*
 * Plays bundled song assets from a foreground service and pushes the current song into static
 * views of MainFragment. onCreate builds a fresh static MediaPlayer (and on Android O and later
 * posts the notification first). onStartCommand then posts the custom notification, plays the
 * asset at currentIndex or a default file, updates title, artist, album art and button, and
 * attaches a completion listener. When a song ends and another follows, the listener increments
 * currentIndex and restarts the service, so the same path runs for the next song. State is shared
 * only through statics: currentIndex and mediaPlayer here, song lists in SongRepository, views in
 * MainFragment.
 */
package com.renvilor.blackpinksongsoffline.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import androidx.core.app.NotificationActionExtras;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationPeople;
import androidx.core.content.ContextCompat;

import music.app.core.adapter.SongListAdapter;
import music.app.core.data.SongRepository;

import com.renvilor.blackpinksongsoffline.R;
import com.renvilor.blackpinksongsoffline.Receivers.StopServiceReceiver;
import com.renvilor.blackpinksongsoffline.UserInterface.MainActivity;
import com.renvilor.blackpinksongsoffline.UserInterface.MainFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayService extends Service {

	/**
	 * This is shared static state. songNames, songArtists, songPaths and songImages are all read
	 * at this index, so they must stay the same length and order.
	 */
	public static int currentIndex = 0;
	/**
	 * This field is static so StopServiceReceiver can reach it. onCreate and each playAsset call
	 * release the previous instance and assign a new one.
	 */
	public static MediaPlayer mediaPlayer;

	/**
	 * Builds a notification whose custom view shows the current song's name and artist. It has a
	 * close button that broadcasts to StopServiceReceiver and a tap action that opens
	 * MainActivity. It then makes this service foreground under id 45. Most of the body copies
	 * values from a scratch Notification and from empty or zero locals into a
	 * Notification.Builder, branching on the SDK level.
	 */
	public final void showNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notify);
		contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher_round);
		// Both lines read SongRepository at currentIndex, so an index outside the lists throws
		// here, before anything is shown.
		contentView.setTextViewText(R.id.title, SongRepository.songNames.get(currentIndex));
		contentView.setTextViewText(R.id.notifyMessage, SongRepository.songArtists.get(currentIndex));

		Intent closeNotifI = new Intent(this, StopServiceReceiver.class);
		// Tapping the close button sends this broadcast, and StopServiceReceiver stops the player
		// and the service.
		PendingIntent closeNotifPI = PendingIntent.getBroadcast(this, 0, closeNotifI, 0);
		contentView.setOnClickPendingIntent(R.id.btnCloseNotif, closeNotifPI);

		Intent notifyIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(notifyIntent);
		// The back stack holds only MainActivity; FLAG_UPDATE_CURRENT keeps one PendingIntent and
		// refreshes its extras on each call.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This channel id must match the one given to the Builder on Android O and later.
			NotificationChannel notificationChannel = new NotificationChannel("Music Play", "Music Play ", NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setLightColor(Color.BLACK);
			notificationChannel.enableLights(true);
			// Null vibration and null sound keep the channel silent, so a song change does not
			// ring or buzz.
			notificationChannel.setVibrationPattern(null);
			notificationChannel.setSound(null, null);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		// Nothing is ever added to actions, people or invisibleActions, and the other locals stay
		// null, false or zero. The loops and blocks below that read them therefore add nothing and
		// leave optional builder fields unset.
		ArrayList<NotificationCompat.Action> actions = new ArrayList();
		String group = null;
		boolean isGroupSummary = false;
		String sortKey = null;
		long when = System.currentTimeMillis();
		int color = 0;
		int visibility = 0;
		CharSequence[] remoteInputHistory = null;
		String shortcutId = null;
		long timeoutAfter = 0;
		int groupAlertBehavior = 0;
		ArrayList<androidx.core.app.Person> people = new ArrayList<>();
		ArrayList<NotificationCompat.Action> invisibleActions = new ArrayList<>();

		// This Notification only holds values that are later copied into the builder; fields not
		// set here keep their defaults, such as a null contentView and zero LED values.
		Notification notif = new Notification();
		notif.when = when;
		notif.audioStreamType = Notification.STREAM_DEFAULT;
		List<String> allPeople = new ArrayList<String>();
		notif.flags = Notification.FLAG_ONGOING_EVENT;
		notif.icon = R.mipmap.ic_launcher_round;
		// flags end up as ongoing plus auto-cancel, and both are read back when the builder is
		// configured.
		notif.flags = notif.flags | Notification.FLAG_AUTO_CANCEL;
		notif.vibrate = null;
		notif.sound = null;
		notif.audioStreamType = Notification.STREAM_DEFAULT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notif.audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();
		}
		notif.defaults = -16777216;

		ArrayList<Bundle> allExtras = new ArrayList<>();

		Notification.Builder b;
		Bundle extras = new Bundle();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Same channel id as the channel created above; on older versions there are no
			// channels.
			b = new Notification.Builder(this, "Music Play");
		} else {
			b = new Notification.Builder(this);
		}
		b.setWhen(notif.when);
		b.setSmallIcon(notif.icon, notif.iconLevel);
		// notif.contentView is still null here, so no content view is set yet; the custom view is
		// attached later.
		b.setContent(notif.contentView);
		b.setTicker(notif.tickerText, null);
		b.setVibrate(notif.vibrate);
		b.setLights(notif.ledARGB, notif.ledOnMS, notif.ledOffMS);
		boolean ongoing = (notif.flags & Notification.FLAG_ONGOING_EVENT) != 0;
		b.setOngoing(ongoing);
		// FLAG_ONLY_ALERT_ONCE was never set on notif, so this is false.
		boolean onlyAlertOnce = (notif.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0;
		b.setOnlyAlertOnce(onlyAlertOnce);
		boolean autoCancel = (notif.flags & Notification.FLAG_AUTO_CANCEL) != 0;
		b.setAutoCancel(autoCancel);
		// On Android O and later this is overridden by setDefaults(0) in the O block.
		b.setDefaults(notif.defaults);
// handle notification summary elements
		b.setContentTitle(null)
				.setContentText(null)
				.setContentInfo(null)
				.setContentIntent(pendingIntent)
				.setDeleteIntent(notif.deleteIntent)
				.setFullScreenIntent(null, (notif.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon((Bitmap) null)
				.setNumber(0)
				.setProgress(0, 0, false);
		// Before Lollipop sound goes through the stream type; from Lollipop on it goes through the
		// audio attributes set in the Lollipop block.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			b.setSound(notif.sound, notif.audioStreamType);
		}
		b.setSubText(null);
		b.setUsesChronometer(false);
		b.setPriority(0);
		// actions is empty, so addAction is not called from here.
		for (NotificationCompat.Action action : actions) {
			addAction(b, action, allExtras);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			b.setShowWhen(true);
		}
		// This runs only on KitKat (API 19 to 20), where people are passed as a string array in
		// the extras bundle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			List<String> allPeople2 = NotificationPeople.combineLists(NotificationPeople.getPeople(people), allPeople);
			if (allPeople2 != null && !allPeople2.isEmpty()) {
				extras.putStringArray(Notification.EXTRA_PEOPLE, allPeople2.toArray(new String[allPeople2.size()]));
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			b.setLocalOnly(false).setGroup(group).setGroupSummary(isGroupSummary).setSortKey(sortKey);
		}
		Bundle carExt = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			b.setCategory(null)
					.setColor(color)
					.setVisibility(visibility)
					.setPublicVersion(null)
					.setSound(notif.sound, notif.audioAttributes);
			// Before P, people are merged through combineLists; from P on, allPeople is used as is.
			List<String> allPeople2 = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? NotificationPeople.combineLists(
					NotificationPeople.getPeople(people), allPeople) : allPeople;
			if (allPeople2 != null && !allPeople2.isEmpty()) {
				for (String person : allPeople2) {
					b.addPerson(person);
				}
			}
			// Skipped because invisibleActions is empty. If filled, each action becomes a bundle
			// keyed by its index as a string ("0", "1", and so on). The set goes into both a car
			// bundle and a listener bundle.
			if (invisibleActions.size() > 0) {
				carExt = new Bundle();
				// carExt was just created, so this lookup returns null and a new bundle is used.
				Bundle carExtensions = carExt.getBundle("android.car.EXTENSIONS");
				if (carExtensions == null) {
					carExtensions = new Bundle();
				}
				// The listener copy is taken before invisible_actions is added, and that key is
				// then put into both bundles separately.
				Bundle listenerExtensions = new Bundle(carExtensions);
				Bundle invisibleExtras = new Bundle();
				for (int i = 0; i < invisibleActions.size(); i++) {
					String id = Integer.toString(i);
					NotificationCompat.Action varAction = invisibleActions.get(i);

					Bundle actionExtras = new Bundle();
					actionExtras.putInt("icon", 0);
					actionExtras.putCharSequence("title", null);
					actionExtras.putParcelable("actionIntent", null);
					Bundle store = new Bundle();
					store.putBoolean("android.support.allowGeneratedReplies", false);
					actionExtras.putBundle("extras", store);
					actionExtras.putParcelableArray("remoteInputs", NotificationActionExtras.toBundleArray(null));
					actionExtras.putBoolean("showsUserInterface", false);
					actionExtras.putInt("semanticAction", 0);

					invisibleExtras.putBundle(id, actionExtras);
				}
				carExtensions.putBundle("invisible_actions", invisibleExtras);
				listenerExtensions.putBundle("invisible_actions", invisibleExtras);
				carExt.putBundle("android.car.EXTENSIONS", carExtensions);
				extras.putBundle("android.car.EXTENSIONS", listenerExtensions);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// carExt is null unless invisible actions were added; setCustomContentView is what
			// shows the custom layout from Android N on.
			b.setExtras(carExt).setRemoteInputHistory(remoteInputHistory);
			b.setCustomContentView(contentView);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			b.setBadgeIconType(0)
					.setSettingsText(null)
					.setShortcutId(shortcutId)
					.setTimeoutAfter(timeoutAfter)
					.setGroupAlertBehavior(groupAlertBehavior);
			// The literal is never empty, so on O and later sound, defaults, lights and vibration
			// are always cleared here; the channel's settings apply instead.
			if (!TextUtils.isEmpty("Music Play")) {
				b.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
			}
		}
		// people is empty, so no Person is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			for (androidx.core.app.Person person : people) {
				Person.Builder personB = new Person.Builder();
				personB.setName(null)
						.setIcon(null)
						.setUri(null)
						.setKey(null)
						.setBot(false)
						.setImportant(false);
				b.addPerson(personB.build());
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			b.setAllowSystemGeneratedContextualActions(true);
			b.setBubbleMetadata(null);
		}
		Notification n;
		// On KitKat Watch and KitKat the prepared extras go in through setExtras before build;
		// below KitKat they are merged into the built notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			n = b.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			n = b.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			b.setExtras(extras);
			n = b.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SparseArray<Bundle> actionExtrasMap = NotificationActionExtras.buildActionExtrasMap(allExtras);
			if (actionExtrasMap != null) {
				extras.putSparseParcelableArray(
						"android.support.actionExtras", actionExtrasMap);
			}
			b.setExtras(extras);
			n = b.build();
		} else {
			n = b.build();
			Bundle bundle = NotificationCompat.getExtras(n);
			Bundle exB = new Bundle(extras);
			// exB keeps only keys the built notification does not already have, so putAll never
			// overwrites values the builder set.
			for (String key : extras.keySet()) {
				if (bundle.containsKey(key)) {
					exB.remove(key);
				}
			}
			bundle.putAll(exB);
			SparseArray<Bundle> actionExtrasMap = NotificationActionExtras.buildActionExtrasMap(allExtras);
			if (actionExtrasMap != null) {
				NotificationCompat.getExtras(n).putSparseParcelableArray(
						"android.support.actionExtras", actionExtrasMap);
			}
		}
		// Setting contentView on the built notification also shows the custom layout on versions
		// before N, where setCustomContentView is not called.
		n.contentView = contentView;
		// Every call uses id 45, so a later call replaces the shown notification instead of adding
		// another. On O and later onCreate calls this first, because a service started with
		// startForegroundService must call startForeground soon after it starts.
		startForeground(45, n);
	}
	/**
	 * The action argument's fields are never read, so each call adds an action with no icon, title
	 * or intent. On KitKat Watch and later the extras ride on the action itself. Before that they
	 * are gathered in allExtras, which the KitKat branch of showNotification turns into an extras
	 * map.
	 */
	private static void addAction(Notification.Builder b, NotificationCompat.Action action, ArrayList<Bundle> allExtras) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			Notification.Action.Builder actionB;
			// From Android M the constructor takes an Icon, so null is passed; older versions take
			// an int icon id, so 0 is passed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				actionB = new Notification.Action.Builder(null, null, null);
			} else {
				actionB = new Notification.Action.Builder(0, null, null);
			}
			Bundle actionExtras = new Bundle();
			actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				actionB.setAllowGeneratedReplies(false);
			}
			actionExtras.putInt("android.support.action.semanticAction", 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				actionB.setSemanticAction(0);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				actionB.setContextual(false);
			}
			actionExtras.putBoolean("android.support.action.showsUserInterface", false);
			actionB.addExtras(actionExtras);
			b.addAction(actionB.build());
		} else {
			b.addAction(0, null, null);
			Bundle actionExtras = new Bundle((Bundle) null);
			actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
			allExtras.add(actionExtras);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification();

		try {
			// Asset names in songPaths have no extension, so ".mp3" is added. If the file is
			// missing, playAsset only prints the IOException, and the null descriptor then throws
			// a NullPointerException. That exception reaches this catch, which plays the default
			// file.
			playAsset(SongRepository.songPaths.get(currentIndex)+ ".mp3");
		}
		catch (Exception ex) {
			// The fallback goes through the same playAsset path, with nothing here to catch a
			// second failure.
			playAsset(SongListAdapter.defaultSongFile);
		}
		MainFragment.titleText.setText(SongRepository.songNames.get(currentIndex));
		MainFragment.artistText.setText(SongRepository.songArtists.get(currentIndex));
		// Album art comes from assets under "image/"; on an IOException the trace is printed and
		// the previous image stays.
		int position = currentIndex;
		try {
			InputStream ims = getAssets().open("image/"+SongRepository.songImages.get(position));
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			MainFragment.albumImage.setImageBitmap(bitmap);
			ims.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		MainFragment.playPauseButton.setBackground(getResources().getDrawable(R.drawable.ic_stop));

		// The listener must be attached after playAsset, because playAsset releases the old player
		// and assigns a new one; attached earlier, it would sit on a released player.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Example with ten songs: finishing indexes 0 to 8 moves to the next one, and
				// after index 9 nothing happens, so playback simply stops.
				if (currentIndex < SongRepository.songPaths.size()-1) {
					currentIndex++;
					Intent music_service = new Intent(getApplicationContext(), MusicPlayService.class);
					// Stopping and starting the service again runs onStartCommand for the new
					// currentIndex, which refreshes the notification and the views.
					stopService(music_service);
					// From Android O a service meant to run in the foreground is started with
					// startForegroundService, which pairs with the startForeground call in
					// showNotification.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						ContextCompat.startForegroundService(getApplicationContext(), music_service);
					} else {
						startService(music_service);
					}
				}
			}
		});
		// START_NOT_STICKY: if the system kills the service, it is not recreated until something
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients only start and stop the service.
		return null;
	}

	@Override
	public void onCreate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			showNotification();
		}
		// mediaPlayer is static and may outlive an earlier instance of this service, so the old
		// player is released before it is replaced.
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = new MediaPlayer();

		super.onCreate();
	}

	/**
	 * Opens "song/" plus songFile from the assets, releases the previous static player, creates a
	 * new one, prepares it synchronously and starts it. An IOException from opening or preparing
	 * is only printed, so callers learn of failure only through later exceptions.
	 */
	public final void playAsset(String songFile) {
		AssetFileDescriptor descriptor = null;
		try {
			descriptor = getAssets().openFd("song/"+songFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(),
					descriptor.getLength());
			// The player holds its own copy of the descriptor, so this one can be closed.
			descriptor.close();
			// prepare() blocks the calling thread, which is the main thread when called from
			// onStartCommand, until the player is ready.
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();

	}
}
