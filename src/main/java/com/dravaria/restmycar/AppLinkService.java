/*
 * Android service that links the phone to a car head unit through the SYNC proxy and answers its
 * voice commands, menu commands, soft buttons and preset buttons by listing or navigating to
 * nearby parking units. The head unit drives the flow. HMI status callbacks register the commands
 * and show the welcome screen. A command or button press stores a pending command and asks for
 * vehicle GPS. The vehicle-data response sets the location and runs executeCommand, which queries
 * ContentHelper and then either offers a choice set or starts phone navigation. All requests share
 * the autoIncCorrId counter. The showWelcome, showCommands and choiceSetParkingUnits flags track
 * what is registered on the head unit. A language change clears the cached localized resources and
 * soft buttons.
 */
package com.dravaria.restmycar;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.exception.SyncExceptionCause;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.TTSChunkFactory;
import com.ford.syncV4.proxy.rpc.ChangeRegistration;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.Image;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.TTSChunk;
import com.ford.syncV4.proxy.rpc.VrHelpItem;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.ImageType;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.Result;
import com.ford.syncV4.proxy.rpc.enums.SoftButtonType;
import com.ford.syncV4.proxy.rpc.enums.SpeechCapabilities;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;
import com.ford.syncV4.proxy.rpc.enums.TriggerSource;
import com.ford.syncV4.util.DebugTool;
import com.google.android.gms.location.LocationListener;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The running service publishes itself in a static field from onCreate. It also receives phone
 * location fixes, which serve as a fallback origin when the vehicle supplies no GPS.
 */
public class AppLinkService extends BaseAppLinkService implements LocationListener {
	static final String SYNC_NAME = "SYNC";
	/**
	 * Command ID scheme: top-level commands are 1, 3, 4 and 5. List choices get prefix + index, so
	 * entries from the unfiltered list are 10..14 and entries from the free-only list are 50..54.
	 * executeCommand decodes these ranges back into a filter and a list index.
	 */
	static final int PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS = 50;
	static final int PREFIX_COMMAND_LISTET_PARKINGUNITS = 10;
	static final int COMMAND_LIST_GARAGE = 5;
	static final int COMMAND_LIST_FREE_GARAGE = 4;
	static final int COMMAND_NAV_NEXT_GARAGE = 3;
	static final int COMMAND_NAV_FREE_GARAGE = 1;
	/**
	 * Yes/no choice sets are registered under command + 10000; for example, COMMAND_LIST_GARAGE
	 * uses 10005. Both the create call and the interaction call must compute the same sum.
	 */
	static final int CHOICE_SET_ID_YES_NO = 10000;
	/**
	 * A single choice-set ID is reused for every parking-unit list, so an older set must be
	 * deleted before a new one is created.
	 */
	static final int CHOISE_SET_PARKING_UNITS = 900;
	/**
	 * executeCommand treats IDs above 49 as choices from the free-only list.
	 */
	static final int SUBMENUE_LIST_FREE_PARKINGUNITS = 49;
	static final int SUBMENUE_LIST_PARKINGUNITS = 9;
	/**
	 * Caps each distance query at five units, which keeps list choice IDs at 10..14 and 50..54.
	 * These stay clear of the 49/50 boundary that executeCommand uses to tell the two lists apart.
	 */
	static final int maxUnitsListet = 5;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
	 */
	private static AppLinkService instance = null;
	
	private BluetoothAdapter mBtAdapter;
	/**
	 * True while the parking-unit choice set is registered on the head unit. executeCommand and
	 * onPerformInteractionResponse read it to decide whether a delete request is needed.
	 */
	private boolean choiceSetParkingUnits = false;
	
	/**
	 * Correlation ID for head-unit requests; each request takes the current value and
	 * post-increments it.
	 */
	private int autoIncCorrId = 0;
	private SyncProxyALM proxy = null;
	/**
	 * Set by the first driver-distraction notification and reset only at HMI_NONE. While it is
	 * true, HMI status changes leave the lock screen to onOnDriverDistraction.
	 */
	private boolean driverdistrationNotif = false;
	private boolean lockscreenUP = false;
	private Resources syncResources;
	/**
	 * True means the next HMI_FULL must synchronize the language, show the welcome screen and
	 * register the commands again.
	 */
	private boolean showWelcome = true;
	/**
	 * True means the commands are not registered. addParkingCommands sets it to false and
	 * removeParkingCommands sets it back to true.
	 */
	private boolean showCommands = true;
	/**
	 * Built lazily in showWelcomeMessage. setSyncLocale sets it to null so the labels are rebuilt
	 * in the new language.
	 */
	private Vector<SoftButton> softButtons;
	
	/**
	 * Origin used for distance sorting, filled from vehicle GPS or from a copy of the phone fix.
	 * While it is null, executeCommand only reports that location is missing.
	 */
	private Location fordLocation = null;
	/**
	 * Best phone fix so far, as judged by Util.isBetterLocation.
	 */
	private Location phoneLocation;

	private RestMyCarActivity currentUIActivity;
	
	/**
	 * Pending command and its trigger, stored when a command or custom button arrives.
	 * onGetVehicleDataResponse runs it once a location exists.
	 */
	private Integer currentCommand;
	private TriggerSource currentTriggerSource;
	private Locale syncLocale;
	private GoogleLocationServiceHandler googleLocationServiceHandler;

	public static AppLinkService getInstance(){
		return instance;
	}
	
	/**
	 * Builds an explicit intent for this service on the application context and copies the
	 * caller's extras if an intent was given.
	 */
	public static void startService(Context context, Intent intent) {
		Context appContext = context.getApplicationContext();
		Intent serviceIntent = new Intent(appContext, AppLinkService.class);
		if (intent != null) {
			serviceIntent.putExtras(intent);
		}
		appContext.startService(serviceIntent);
	}
	
	/**
	 * Mirrors startService: same explicit intent and extras, but asks the application context to
	 * stop the service.
	 */
	public static void stopService(Context context, Intent intent) {
		Context appContext = context.getApplicationContext();
		Intent serviceIntent = new Intent(appContext, AppLinkService.class);
		if (intent != null) {
			serviceIntent.putExtras(intent);
		}
		appContext.stopService(serviceIntent);
	}
	
	public RestMyCarActivity getCurrentActivity(){
		return currentUIActivity;
	}
	
	public SyncProxyALM getProxy() {
		return proxy;
	}

	public void setCurrentActivity(RestMyCarActivity currentActivity) {
		currentUIActivity = currentActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		setSyncLocale(Util.getLocale(this));
		googleLocationServiceHandler = new GoogleLocationServiceHandler(this, this);
		googleLocationServiceHandler.initLocationClient();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are ignored. A new fix replaces the stored one only when
		// Util.isBetterLocation prefers it.
		if (location != null) {
			if (Util.isBetterLocation(location, phoneLocation)) {
				this.phoneLocation = location;
			}
		}
	}
	
	protected void executeCommandAfterLocation(OnCommand notification) throws SyncException {
		// Runs the notification's command ID with its trigger source.
		executeCommand(notification.getCmdID(), notification.getTriggerSource());
	}

	/**
	 * Query: occupancy not "high" or "black", and ZFAVORITE = 1. It returns up to 10 units in
	 * alphabetical order, and presets 1–9 pick positions 0–8 of this list.
	 */
	protected List<ParkingUnit> getFavorites() {
		List<String> whereArgs = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		where.append("ZOCCUPANCY not in (?,?)");
		whereArgs.add("high");
		whereArgs.add("black");
		where.append(" and ").append("ZFAVORITE = ?");
		whereArgs.add("1");
		return ContentHelper.getParkingUnits(this, where.toString(), whereArgs.toArray(new String[0]), 10, ParkingContentProvider.SortOption.Alphabet, fordLocation);
		
	}
	
	/**
	 * The three soft buttons are built once per locale and reused. Their IDs equal the command IDs
	 * 1, 3 and 4, so a press arrives in onOnButtonPress as CUSTOM_BUTTON with that ID as the
	 * custom name. The proxy must already exist.
	 */
	protected void showWelcomeMessage() throws SyncException {
		if (softButtons == null) {
			Image imageNavFree = new Image();
			imageNavFree.setImageType(ImageType.STATIC);
			imageNavFree.setValue("AF");
			Image imageListFree = new Image();
			imageListFree.setImageType(ImageType.STATIC);
			imageListFree.setValue("4F");

			softButtons = new Vector<SoftButton>();
			SoftButton soft = new SoftButton();
			soft.setText(getSyncString(R.string.ford_sync_soft_nav_free));
			soft.setSoftButtonID(COMMAND_NAV_FREE_GARAGE);
			soft.setType(SoftButtonType.SBT_BOTH);
			soft.setIsHighlighted(false);
			soft.setImage(imageNavFree);
			softButtons.add(soft);
			
			SoftButton softNP = new SoftButton();
			softNP.setText(getSyncString(R.string.ford_sync_soft_nav_next));
			softNP.setSoftButtonID(COMMAND_NAV_NEXT_GARAGE);
			softNP.setType(SoftButtonType.SBT_BOTH);
			// Reuses the same image as the first soft button.
			softNP.setImage(imageNavFree);
			softNP.setIsHighlighted(false);
			softButtons.add(softNP);
			
			SoftButton softFree = new SoftButton();
			softFree.setText(getSyncString(R.string.ford_sync_soft_list_free));
			softFree.setSoftButtonID(COMMAND_LIST_FREE_GARAGE);
			softFree.setType(SoftButtonType.SBT_BOTH);
			softFree.setIsHighlighted(false);
			softFree.setImage(imageListFree);
			softButtons.add(softFree);
	
		}
		proxy.show(getSyncString(R.string.app_name), getSyncString(R.string.ford_sync_welcome), null, null, null, softButtons, null, TextAlignment.CENTERED,autoIncCorrId++);
	}

	protected String getSyncString(int resourceId, Object... objects) {
		// lazy init
		if (syncResources == null) {
			Configuration conf = new Configuration(getResources().getConfiguration());
			conf.locale = getSyncLocale();
			syncResources = new Resources(getAssets(), getResources().getDisplayMetrics(), conf);
		}
		return syncResources.getString(resourceId, objects);
	}
	
	protected String getSyncString(int resourceId) {
		// lazy init
		if (syncResources == null) {
			Configuration conf = new Configuration(getResources().getConfiguration());
			conf.locale = getSyncLocale();
			syncResources = new Resources(getAssets(), getResources().getDisplayMetrics(), conf);
		}
		return syncResources.getString(resourceId);
	}

	protected Locale getSyncLocale(){
		return syncLocale;
	}

	/**
	 * Sets the current locale and resets soft buttons and resources 
	 * @param syncLocale locale to be set to currently used synclocale
	 * @return <code>true</code> if locale has changed
	 */
	protected boolean setSyncLocale(Locale syncLocale) {
		// The change test compares against the old locale before overwriting it. For example,
		// en_GB followed by de_DE returns true, and a repeat of de_DE returns false. The caches
		// are cleared even when nothing changed.
		boolean changed;
		if (syncLocale != null) {
			changed = !syncLocale.equals(this.syncLocale);
			this.syncLocale = syncLocale;
		} else {
			// A null locale falls back to the device locale.
			changed = !Util.getLocale(this).equals(this.syncLocale);
			this.syncLocale = Util.getLocale(this);
		}
		softButtons = null;
		syncResources = null;
		return changed;
	}

	protected List<ParkingUnit> getParkingUnits(boolean filterOccupancy) {
		// Both branches sort by distance from fordLocation and return at most maxUnitsListet
		// units. The filtered branch excludes "high" and "black" occupancy in the query.
		List<ParkingUnit> parkingUnits;
		if (filterOccupancy) {
			String where = "ZOCCUPANCY not in (?,?)";
			String[] whereArgs = new String[] { "high", "black" };
			parkingUnits = ContentHelper.getParkingUnits(this, where, whereArgs, maxUnitsListet, ParkingContentProvider.SortOption.Distance, fordLocation);
			Iterator<ParkingUnit> iter = parkingUnits.iterator();
			// Drops any returned unit whose occupancy is still "black".
			while (iter.hasNext()) {
				if ("black".equals(iter.next().getOccupancy())) {
					iter.remove();
				}
			}

		} else {
			parkingUnits = ContentHelper.getParkingUnits(this, null, null, maxUnitsListet, ParkingContentProvider.SortOption.Distance, fordLocation);
		}
		return parkingUnits;
	}


	protected void performInteractionYesNoForKey(int command, String message, TriggerSource triggerSource) throws SyncException {
		// Prompts the driver to retry without the availability filter. The spoken text is the
		// caller's message plus a command-specific question. The choice-set ID command + 10000
		// must match the set created in showInteractionWithoutAvailbilityYesNo.
		currentTriggerSource = triggerSource;
		String txt = getSyncString(R.string.ford_sync_without_availability);
		if(command == COMMAND_LIST_GARAGE) {
			txt = getSyncString(R.string.ford_sync_list_without_availability);
		} else if(command == COMMAND_NAV_NEXT_GARAGE) {
			txt = getSyncString(R.string.ford_sync_nav_without_availability);
		}
		String voiceTxt = message + ", " + txt;
				
		Vector<TTSChunk> initChunks = new Vector<TTSChunk>();
		initChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, voiceTxt));

		// Yes/no help chunks, passed as both the help prompt and the timeout prompt.
		Vector<TTSChunk> helpText = new Vector<TTSChunk>();
		helpText.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, getSyncString(R.string.ford_sync_yes)));
		helpText.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, ","));
		helpText.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, getSyncString(R.string.ford_sync_no)));
		
		InteractionMode interactionMode;
		// Menu-triggered interactions run manual-only. Voice-triggered or unknown triggers allow
		// both voice and touch.
		if (triggerSource != null && triggerSource == TriggerSource.TS_MENU) {
			interactionMode = InteractionMode.MANUAL_ONLY;
		} else {
			interactionMode = InteractionMode.BOTH;
		}
		
		Vector<Integer> coiceSetIds = new Vector<Integer>();
		coiceSetIds.add(command+CHOICE_SET_ID_YES_NO);
		
		// 60000 is the interaction timeout in milliseconds.
		proxy.performInteraction(initChunks, getSyncString(R.string.ford_sync_without_availability_display), coiceSetIds, helpText, helpText, interactionMode, 60000, null, autoIncCorrId++);
	}
	
	protected void performInteractionForKey(int command, List<ParkingUnit> parkingUnits, TriggerSource triggerSource) throws SyncException {
		// The intro prompt states the number of units, with different wording for the free-only
		// list. The help prompt reads the unit names separated by commas. The interaction uses the
		// choice set that executeCommand registers just before calling this.
		String txt = getSyncString(R.string.ford_sync_choose_garage);
		String voiceTxt;
		int count = parkingUnits.size();
		if(command == COMMAND_LIST_FREE_GARAGE){
			voiceTxt = getSyncString(R.string.ford_sync_choose_free_garage_init, count);
		} else {
			voiceTxt = getSyncString(R.string.ford_sync_choose_garage_init, count);
		}
		Vector<TTSChunk> initChunks = new Vector<TTSChunk>();
		initChunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, voiceTxt));

		Vector<TTSChunk> helpText = new Vector<TTSChunk>();
		for (ParkingUnit pu : parkingUnits) {
			helpText.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, pu.getName()));
			helpText.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, ","));
		}
		InteractionMode interactionMode;
		if (triggerSource != null && triggerSource == TriggerSource.TS_MENU) {
			interactionMode = InteractionMode.MANUAL_ONLY;
		} else {
			interactionMode = InteractionMode.BOTH;
		}
		Vector<Integer> coiceSetIds = new Vector<Integer>();
		coiceSetIds.add(CHOISE_SET_PARKING_UNITS);
		
		proxy.performInteraction(initChunks, txt, coiceSetIds, helpText, helpText, interactionMode, 60000, null, autoIncCorrId++);
	}

	protected Vector<Choice> createInteractionChoiceSetYesNoForKey(int command) {
		// The Yes choice carries the unfiltered command ID (3 or 5), so selecting it re-enters
		// executeCommand through onPerformInteractionResponse without the filter. The No choice is
		// 0, which only redraws the welcome screen.
		Vector<Choice> choiceset = new Vector<Choice>();
		Image imageYes = new Image();
		imageYes.setImageType(ImageType.STATIC);
		imageYes.setValue("8F");
		Image imageNo = new Image();
		imageNo.setImageType(ImageType.STATIC);
		imageNo.setValue("90");
		
		Choice choiceYes = new Choice();
		choiceYes.setChoiceID(command);
		choiceYes.setMenuName(getSyncString(R.string.ford_sync_yes));
		choiceYes.setVrCommands(Util.asVector(getSyncString(R.string.ford_sync_yes)));
		choiceYes.setImage(imageYes);
		choiceset.add(choiceYes);

		Choice choiceNo = new Choice();
		choiceNo.setChoiceID(0);
		choiceNo.setMenuName(getSyncString(R.string.ford_sync_no));
		choiceNo.setVrCommands(Util.asVector(getSyncString(R.string.ford_sync_no)));
		choiceNo.setImage(imageNo);
		choiceset.add(choiceNo);
		
		return choiceset;
	}
	
	protected Vector<Choice> createInteractionChoiceSetForKey(int command, List<ParkingUnit> parkingUnits) {
		// Choice IDs are prefix + position. For example, COMMAND_LIST_FREE_GARAGE with three units
		// gives 50, 51 and 52. Each choice can be spoken by the unit name or by its position as a
		// digit string.
		Vector<Choice> choiceset = new Vector<Choice>();
		int prefix;
		if(COMMAND_LIST_GARAGE == command){
			prefix = PREFIX_COMMAND_LISTET_PARKINGUNITS; 
		}else {
			prefix = PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS; 
		}
		for(int i = 0; i < parkingUnits.size(); i++){
			ParkingUnit pu = parkingUnits.get(i);
			Choice choice = new Choice();
			choice.setChoiceID(prefix+i);
			choice.setMenuName(pu.getName());
			choice.setVrCommands(Util.asVector(pu.getName(), Integer.toString(i)));
			choiceset.add(choice);
		}
		return choiceset;
	}
	
	/**
	 * Starts interaction asking user if they want to continue without the availability filter
	 *
	 * @param commandId COMMAND_NAV_FREE_GARAGE or COMMAND_LIST_FREE_GARAGE
	 * @param triggerSource 
	 * @param message message presented to user during interaction
	 * @throws SyncException
	 */
	protected void showInteractionWithoutAvailbilityYesNo(int commandId, TriggerSource triggerSource, String message) throws SyncException {
		// Maps a free-only command to its unfiltered counterpart: 1 becomes 3 and 4 becomes 5. Any
		// other ID leaves commandToPerform at 0, so no request is sent.
		int commandToPerform = 0;
		
		if (commandId == COMMAND_NAV_FREE_GARAGE) {
			commandToPerform = COMMAND_NAV_NEXT_GARAGE;
		} else if (commandId == COMMAND_LIST_FREE_GARAGE) {
			commandToPerform = COMMAND_LIST_GARAGE;
		}
		if(commandToPerform != 0){
			// The choice set is created before the interaction that references it.
			proxy.createInteractionChoiceSet(createInteractionChoiceSetYesNoForKey(commandToPerform), commandToPerform + CHOICE_SET_ID_YES_NO, autoIncCorrId++);
			performInteractionYesNoForKey(commandToPerform, message, triggerSource);
		}
	}
	

	public void executeCommand(int commandId, TriggerSource triggerSource) throws SyncException {
		// Without a location the driver is told to enable location and the pending command stays
		// stored. Otherwise the ID selects the filter and the list index. Free-only applies to IDs
		// 1, 4 and 50..54. The index is 0 below 10, id − 50 above 49, and id − 10 in between; for
		// example, 12 gives the unfiltered list at index 2. A list choice is applied to a fresh
		// query, so it picks the same unit only if that query returns the same order.
		if (fordLocation == null) {
			String noLoc = getSyncString(R.string.ford_sync_error_activate_location_service);
			proxy.show(getSyncString(R.string.app_name), noLoc, TextAlignment.CENTERED, autoIncCorrId++);
			proxy.speak(noLoc, autoIncCorrId++);
		} else {
			List<ParkingUnit> sortedUnits;
			if (commandId == COMMAND_LIST_FREE_GARAGE || commandId == COMMAND_NAV_FREE_GARAGE || commandId > SUBMENUE_LIST_FREE_PARKINGUNITS) {
				sortedUnits = getParkingUnits(true); //Get only free parkingUnits
			} else {
				sortedUnits = getParkingUnits(false); //Get all parkingUnits
			}
			int index;
			if (commandId < PREFIX_COMMAND_LISTET_PARKINGUNITS) {
				index = 0;
			} else if (commandId > SUBMENUE_LIST_FREE_PARKINGUNITS) {
				index = commandId - PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS;
			} else {
				index = commandId - PREFIX_COMMAND_LISTET_PARKINGUNITS;
			}
			// An empty result, or an index past the end of the list, ends in a not-found message.
			if (index == -1 || index >= sortedUnits.size()) {
				String msgNOK;
				if (commandId == COMMAND_NAV_NEXT_GARAGE || commandId == COMMAND_LIST_GARAGE) {
					msgNOK = getSyncString(R.string.ford_sync_result_no_parkinglot_found);
				} else {
					msgNOK = getSyncString(R.string.ford_sync_result_no_free_parkinglot_found);
				}
				// When offline, the offline message replaces the not-found message.
				if (!Util.isConnected(this)) {
					msgNOK = getSyncString(R.string.ford_sync_not_online_no_data);
				}
				// For free-only commands, the driver is offered the unfiltered search only when
				// some parking units exist at all.
				if(commandId == COMMAND_NAV_FREE_GARAGE || commandId == COMMAND_LIST_FREE_GARAGE) {
					//Check if any parkingUnits exist
					if(getParkingUnits(false).isEmpty()) {
						proxy.show(getSyncString(R.string.app_name), msgNOK, TextAlignment.CENTERED, autoIncCorrId++);
						proxy.speak(msgNOK, autoIncCorrId++);
					} else {
						showInteractionWithoutAvailbilityYesNo(commandId, triggerSource, msgNOK);
					}	
				} else {
					proxy.show(getSyncString(R.string.app_name), msgNOK, TextAlignment.CENTERED, autoIncCorrId++);
					proxy.speak(msgNOK, autoIncCorrId++);
				}
			} else {
				// Hands the found units to the synchronization delegate before answering.
				SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(sortedUnits, this);
				if (commandId == COMMAND_LIST_GARAGE || commandId == COMMAND_LIST_FREE_GARAGE) {
					// List commands replace any existing parking-unit choice set, because the same
					// ID is reused, and then start the selection. Other commands navigate to the
					// unit at the computed index.
					if(choiceSetParkingUnits == true){
						proxy.deleteInteractionChoiceSet(CHOISE_SET_PARKING_UNITS, autoIncCorrId++);
						MyLog.d("Deleting choiceset parking units");
					}
					Vector<Choice> choise = createInteractionChoiceSetForKey(commandId, sortedUnits);
					proxy.createInteractionChoiceSet(choise, CHOISE_SET_PARKING_UNITS, autoIncCorrId++);
					choiceSetParkingUnits = true;
					MyLog.d("Creating choiceset parking units");
					performInteractionForKey(commandId, sortedUnits, triggerSource);
				} else {
					ParkingUnit pu = sortedUnits.get(index);
					navigateTo(pu);
				}
			}
			// Cleared only when a location was available, so a later vehicle-data response does
			// not run the command again.
			currentCommand = null;
			currentTriggerSource = null;
		}
	}

	protected boolean navigateTo(ParkingUnit pu) throws SyncException {
		// A unit with both E6 coordinates at zero counts as having no position and returns false,
		// so callers can speak a fallback. Otherwise the head unit announces and displays the
		// target, and phone navigation starts with decimal coordinates, for example
		// "google.navigation:ll=48.137,11.575".
		if (pu != null && (pu.getLatitudeE6() != 0 || pu.getLongitudeE6() != 0)) {
			String txt = getSyncString(R.string.ford_sync_navigate_to_garage) + " " +
					getSyncString(R.string.ford_sync_unit_in_city, pu.getName(), pu.getCity()) + ", " + 
					getSyncString(R.string.ford_sync_navigation_started_on_mobile);
			proxy.speak(txt, autoIncCorrId++);
			proxy.show(getSyncString(R.string.ford_sync_navigate_to_garage_display),
					getSyncString(R.string.ford_sync_unit_in_city, pu.getName(), pu.getCity()), TextAlignment.CENTERED, autoIncCorrId++);
				
			String view = "google.navigation:ll=" + pu.getLatitude() + "," + pu.getLongitude();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view));
			// NEW_TASK is required because the activity is started from a Service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			return true;
		} else {
			return false;
		}
	}
	
	protected void addParkingCommands() throws SyncException {
		// Subscribes the custom button, which carries soft-button presses, and presets 0–9. It
		// then adds the four commands at menu positions 1–4. Each command can be spoken by either
		// its voice string or its display string.
		if (showCommands) {
			
			proxy.subscribeButton(ButtonName.CUSTOM_BUTTON, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_1, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_2, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_3, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_4, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_5, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_6, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_7, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_8, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_9, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_0, autoIncCorrId++);
			
			int pos = 1;
			
			String commandStr = getSyncString(R.string.ford_sync_nearest_free_parkinglot);
			String commandStrDisplay = getSyncString(R.string.ford_sync_nearest_free_parkinglot_display);
			proxy.addCommand(COMMAND_NAV_FREE_GARAGE, commandStrDisplay, null, pos++, Util.asVector(commandStr, commandStrDisplay), null, null, autoIncCorrId++);
							
			commandStr = getSyncString(R.string.ford_sync_nearest_parkinglot);
			commandStrDisplay = getSyncString(R.string.ford_sync_nearest_parkinglot_display);
			proxy.addCommand(COMMAND_NAV_NEXT_GARAGE, commandStrDisplay, null, pos++, Util.asVector(commandStr, commandStrDisplay), null, null, autoIncCorrId++);
			
			commandStr = getSyncString(R.string.ford_sync_choose_near_free_parkinglots);
			commandStrDisplay = getSyncString(R.string.ford_sync_choose_near_free_parkinglots_display);
			proxy.addCommand(COMMAND_LIST_FREE_GARAGE, commandStrDisplay, null, pos++, Util.asVector(commandStr, commandStrDisplay), null, null, autoIncCorrId++);
			
			commandStr = getSyncString(R.string.ford_sync_choose_near_parkinglots);
			commandStrDisplay = getSyncString(R.string.ford_sync_choose_near_parkinglots_display);
			proxy.addCommand(COMMAND_LIST_GARAGE, commandStrDisplay, null, pos++, Util.asVector(commandStr, commandStrDisplay), null, null, autoIncCorrId++);

			// Must run before showCommands becomes false, because setGlobalProperties only acts
			// while the flag is true.
			setGlobalProperties();
		}
		showCommands = false;

	}

	protected void setGlobalProperties() throws Resources.NotFoundException, SyncException {
		// Builds one spoken prompt that lists the four command phrases and a VR help list with
		// four entries at positions 1–4. The same prompt serves as the help prompt and the timeout
		// prompt.
		if (showCommands) {

			String commandStr;
			String commandStrDisplay;
			
			int pos = 1;
			
			Vector<VrHelpItem> helps = new Vector<VrHelpItem>();
			Vector<TTSChunk> prompt = new Vector<TTSChunk>();
			
			commandStrDisplay = getSyncString(R.string.ford_sync_nearest_free_parkinglot_help);
			commandStr = getSyncString(R.string.ford_sync_nearest_free_parkinglot);
			
			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, commandStr));
			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, ","));
			
			VrHelpItem helpItem = new VrHelpItem();
			helpItem.setPosition(pos++);
			helpItem.setText(commandStrDisplay);
			helps.add(helpItem);
			
			commandStrDisplay = getSyncString(R.string.ford_sync_nearest_parkinglot_help);
			commandStr = getSyncString(R.string.ford_sync_nearest_parkinglot);
			
			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, commandStr));
			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, ","));

			 helpItem = new VrHelpItem();
			helpItem.setPosition(pos++);
			helpItem.setText(commandStrDisplay);
			helps.add(helpItem);
		
			commandStrDisplay = getSyncString(R.string.ford_sync_choose_near_free_parkinglots_display);
			commandStr = getSyncString(R.string.ford_sync_choose_near_free_parkinglots);

			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, commandStr));
			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, ","));
						
			helpItem = new VrHelpItem();
			helpItem.setPosition(pos++);
			helpItem.setText(commandStrDisplay);
			helps.add(helpItem);
			
			commandStrDisplay = getSyncString(R.string.ford_sync_choose_near_parkinglots_display);
			commandStr = getSyncString(R.string.ford_sync_choose_near_parkinglots);

			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, commandStr));
			prompt.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, ","));
					
			helpItem = new VrHelpItem();
			helpItem.setPosition(pos++);
			helpItem.setText(commandStrDisplay);
			helps.add(helpItem);

			proxy.setGlobalProperties(prompt, prompt, getSyncString(R.string.ford_sync_help_title), helps, autoIncCorrId++);

		} 
	}

	
	protected void removeParkingCommands() throws SyncException {
		// Undoes addParkingCommands only while the commands are registered. The flag ends as true
		// either way, so the next addParkingCommands registers them again.
		if (!showCommands) {

			proxy.unsubscribeButton(ButtonName.CUSTOM_BUTTON, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_1, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_2, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_3, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_4, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_5, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_6, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_7, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_8, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_9, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_0, autoIncCorrId++);
			
			proxy.deleteCommand(COMMAND_LIST_FREE_GARAGE, autoIncCorrId++);
			proxy.deleteCommand(COMMAND_LIST_GARAGE, autoIncCorrId++);
			proxy.deleteCommand(COMMAND_NAV_FREE_GARAGE, autoIncCorrId++);
			proxy.deleteCommand(COMMAND_NAV_NEXT_GARAGE, autoIncCorrId++);

		}
		showCommands = true;
	}


	
	@Override
	public void onOnLanguageChange(OnLanguageChange res) {
		MyLog.i("onOnLanguageChange:" + res);
		// This calls the Language overload with the notification's new head-unit language.
		// Commands are re-registered only if the locale actually changed, so their names use the
		// new language.
		boolean changed = setSyncLocale(res.getLanguage());
		if (changed) {
			try {
				// Because showWelcome is set, the next HMI_FULL registers the commands again with
				// names in the new language.
				removeParkingCommands();
				showWelcome = true;
			} catch (SyncException e) {
				MyLog.e(e);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v("Create Applink on startcommand");
		if (intent != null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter != null && mBtAdapter.isEnabled())
				startProxy();
		}
		if (RestMyCarActivity.getInstance() != null)
			this.setCurrentActivity(RestMyCarActivity.getInstance());
		return START_STICKY;
	}

	/**
	 * 
	 * Starts the application link proxy if not already started 
	 */
	public void startProxy() {
		if (proxy == null) {
			try {
				showWelcome = true;
				showCommands = true;
				Language language = getDeviceLanguage();
				String appId = getString(R.string.value_applink_id);
				String appName = getString(R.string.value_applink_name);
				String appNameSpeak = getString(R.string.value_applink_name_speak);
				Vector<TTSChunk> chunks = new Vector<TTSChunk>();
				chunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, appNameSpeak));
				Vector<String> synonyms = new Vector<String>();
				synonyms.add(appNameSpeak);
				proxy = new SyncProxyALM(this, null, appName, chunks, appName, synonyms, false, null, language, language, appId, null, false, false);
				MyLog.v("Applink service start Proxy");
			} catch (SyncException e) {
				MyLog.e(e);
				//error creating proxy, returning
				if (proxy == null) {
					stopSelf();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		disposeSyncProxy();
		clearLockScreen();
		instance = null;
		googleLocationServiceHandler.releaseLocationClient();
		super.onDestroy();
	}


	public void disposeSyncProxy() {
		// The field is nulled even after a failed dispose, so startProxy can create a new proxy
		// later.
		if (proxy != null) {
			try {
				proxy.dispose();
			} catch (SyncException e) {
				MyLog.e(e);
			}
			proxy = null;
			clearLockScreen();
		}
	}

	
	@Override
	public void onProxyClosed(String info, Exception e) {
		clearLockScreen();
		if (((SyncException)e).getSyncExceptionCause() != SyncExceptionCause.SYNC_PROXY_CYCLED){
			if (((SyncException)e).getSyncExceptionCause() != SyncExceptionCause.BLUETOOTH_DISABLED) {
				MyLog.v("reset proxy in onproxy closed");
				reset();	
			}
		}
	}

	public void reset() {
		// Resets an existing proxy or starts a new one, and stops the service if the reset fails.
		// The flags make the next HMI_FULL send the welcome screen and commands again.
		if (proxy != null) {
			try {
				proxy.resetProxy();
			} catch (SyncException e1) {
				MyLog.e(e1);
				//something goes wrong, & the proxy has not be reset, close the app.
				stopSelf();
			}
		} else {
			startProxy();
		}
		showWelcome = true;
		showCommands = true;
	}

	/**
	 * Helper method to find the Language for a Locale
	 * @param loc Locale to search language for
	 * @return Language that corresponds to Locale, falls back to DE_DE for German and EN_GB otherwise
	 */
	protected Language locateToLanguage(Locale loc) {
		Language language;
		try {
			// The locale string is upper-cased to match the enum constants, so de_DE becomes
			// "DE_DE". A bare "de" becomes "DE", has no constant, and takes the fallback.
			language = Language.valueOf(loc.toString().toUpperCase(java.util.Locale.ENGLISH));
		} catch (Exception e) {
			// This might occur if the language for a certain locale does not
			// exist. In such a situation we use our static table again
			MyLog.w("Could not parse language from locale using fallback for " + loc);
			if ("de".equalsIgnoreCase(loc.getLanguage())) {
				language = Language.DE_DE;
			} else if ("en".equalsIgnoreCase(loc.getLanguage())) {
				language = Language.EN_GB;
			} else {
				language = Language.EN_GB;
			}
		}
		return language;
	}
	
	/**
	 * Get list of supported languages for car head unit
	 * @return supported languages
	 */
	protected List<Language> getSupportedSyncLanguages() {
		return Arrays.asList(Language.EN_GB, Language.DE_DE);
	}

	protected Language getDeviceLanguage() {
		return locateToLanguage(Util.getLocale(this));
	}
	
	protected void synchronizeLanguageSettings() {
		// When the head-unit language differs from the device language and is supported,
		// registration is changed to the head-unit language and the current HMI display language
		// is kept. For example, a de_DE phone with an EN_GB head unit sends EN_GB. The sync locale
		// then follows the head-unit language in every case, so strings match the car.
		try {
			// synchronize languages if they are different
			Language syncLanguage = proxy.getSyncLanguage();
			Language deviceLanguage = getDeviceLanguage();
			if (!deviceLanguage.equals(syncLanguage) && getSupportedSyncLanguages().contains(syncLanguage)) {
				MyLog.d("Calling ChangeRegistration for " + syncLanguage);
				ChangeRegistration reg = new ChangeRegistration();
				reg.setCorrelationID(autoIncCorrId++);
				reg.setLanguage(syncLanguage);
				reg.setHmiDisplayLanguage(proxy.getHmiDisplayLanguage());
				proxy.sendRPCRequest(reg);
			}
			setSyncLocale(syncLanguage);
		} catch (SyncException e) {
			MyLog.e(e);
		}
	}
	
	
	@Override
	public void onOnHMIStatus(OnHMIStatus notification) {
		if (RestMyCarActivity.getInstance() != null)
			this.setCurrentActivity(RestMyCarActivity.getInstance());
		switch (notification.getSystemContext()) {
			case SYSCTXT_MAIN:
			case SYSCTXT_VRSESSION:
			case SYSCTXT_MENU:

				switch (notification.getAudioStreamingState()) {
					case AUDIBLE:
					case NOT_AUDIBLE: {
						MyLog.d("HMIStatus:" + notification.getHmiLevel());
						try {
							switch (notification.getHmiLevel()) {
								case HMI_NONE: {
									driverdistrationNotif = false;
									clearLockScreen();
									removeParkingCommands();
									showWelcome = true;
								}
								break;
								case HMI_FULL: {
									if (!driverdistrationNotif)
										showLockScreen();
									List<ParkingUnit> parkingUnits = getParkingUnits(false);
									// An empty local store triggers a full data check. Otherwise
									// only the capacities of the listed units are refreshed.
									if (parkingUnits.isEmpty()) {
										SynchronizationServiceDelegate.checkParkingUnits(this);
									} else {
										SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(parkingUnits, this);
									}
									if (showWelcome) {
										synchronizeLanguageSettings();
										showWelcomeMessage();
										addParkingCommands();
										showWelcome = false;
									}
									
								}
								break;
								case HMI_LIMITED: {
									if (!driverdistrationNotif)
										showLockScreen();
								}
								break;
								case HMI_BACKGROUND: {
									synchronizeLanguageSettings();
									if (!driverdistrationNotif) {
										showLockScreen();
										showWelcome = true;
										showCommands = true;
									}
								}
								break;
							}
						} catch (SyncException e) {
							DebugTool.logError("Failed to send Show", e);
						}
					}
					default: {
					}
				}

				break;
				
			default: {
			}
		}
	}

	
	/**
	 * Moves the sync locale to the given head-unit language.
	 */
	private boolean setSyncLocale(Language syncLanguage) {
		// The enum name, such as DE_DE, is converted by Util.toLocale, and the change flag is
		// returned.
		return setSyncLocale(Util.toLocale(syncLanguage.name()));
	}

	
	@Override
	public void onGetVehicleDataResponse(GetVehicleDataResponse response) {
		// On success, the location object is created once and updated field by field, only where
		// the vehicle sent a value. If a location exists afterwards, the welcome screen is redrawn
		// and the pending command runs. Otherwise a no-GPS message is shown and spoken.
		MyLog.i("onGetVehicleDataResponse:" + response.getResultCode());
		if (response.getResultCode() == Result.SUCCESS) {
			
			if (fordLocation == null) {
				fordLocation = new Location("FordSync");
			}

			if (response.getGps().getLatitudeDegrees() != null)
				fordLocation.setLatitude(response.getGps().getLatitudeDegrees());
			if (response.getGps().getLongitudeDegrees() != null)
				fordLocation.setLongitude(response.getGps().getLongitudeDegrees());
			if (response.getGps().getAltitude() != null)
				fordLocation.setAltitude(response.getGps().getAltitude());
			if (response.getGps().getHeading() != null)
				fordLocation.setBearing(response.getGps().getHeading().floatValue());
			if (response.getGps().getSpeed() != null)
				fordLocation.setSpeed(response.getGps().getSpeed().floatValue());
		}
		// Once fordLocation is set it is never set back to null, so the phone fallback is only
		// used before the first location.
		// A copy, so later vehicle data does not change the phone's fix.
		if (fordLocation == null && phoneLocation != null) {
			fordLocation = new Location(phoneLocation);
		}

		try {
			if (fordLocation != null) {
				showWelcomeMessage();
				if (currentCommand != null) {
					MyLog.v("DOING with command " + currentCommand);
					executeCommand(currentCommand, currentTriggerSource);
				}
			} else {
				MyLog.w("No ford location");
				proxy.show(getSyncString(R.string.app_name), getSyncString(R.string.ford_sync_no_gps_data), TextAlignment.CENTERED, autoIncCorrId++);
				proxy.speak(getSyncString(R.string.ford_sync_no_gps_data), autoIncCorrId++);
			}
		} catch (Resources.NotFoundException ex) {
			DebugTool.logError(ex.getLocalizedMessage(), ex);
		} catch (SyncException ex) {
			DebugTool.logError(ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * The flag is set even when no activity is launched. The lock-screen activity starts only when
	 * a current activity is registered and on top, and no lock screen is already open.
	 */
	public void showLockScreen() {
		lockscreenUP = true;
		if (this.getCurrentActivity() != null) {
			if (this.getCurrentActivity().isActivityonTop()) {
				if (LockScreenActivity.getInstance() == null){
					Intent i = new Intent(this, LockScreenActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(i);
				}
			}
		}
	}

	protected void clearLockScreen() {
		// Resets the flag and closes an open lock-screen activity.
		lockscreenUP = false;
		if (LockScreenActivity.getInstance() != null) {
			LockScreenActivity.getInstance().exit();
		}
	}

	public boolean getLockScreenStatus() {
		return lockscreenUP;
	}

	@Override
	public void onOnDriverDistraction(OnDriverDistraction notification) {
		// Every notification marks distraction handling as active. DD_OFF clears the lock screen
		// and any other state shows it.
		driverdistrationNotif = true;
		MyLog.i("Driver distraction: " + notification.getState());
		if (notification.getState() == DriverDistractionState.DD_OFF) {
			MyLog.i("clear lock, DD_OFF");
			clearLockScreen();
		} else {
			MyLog.i("show lockscreen, DD_ON");
			showLockScreen();
		}
	}

	@Override
	public void onOnCommand(OnCommand notification) {
		// The command is only stored here. Vehicle data is requested with only the first flag set,
		// and the command runs in onGetVehicleDataResponse once the location is known.
		MyLog.i("onOnCommand:" + notification.getCmdID());
		currentCommand = notification.getCmdID();
		currentTriggerSource = notification.getTriggerSource();
		try {
			proxy.getvehicledata(true, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, autoIncCorrId++);
		} catch (SyncException e) {
			MyLog.e(e);
		}
	}

	@Override
	public void onPerformInteractionResponse(PerformInteractionResponse response) {
		// Choice 0 is the No answer and redraws the welcome screen. Yes answers (3 or 5) and list
		// choices (10..14, 50..54) run through executeCommand. Afterwards, a list choice (ID 10 or
		// more) deletes the parking-unit choice set if it is registered.
		MyLog.i("onPerformInteractionResponse:" + (response!=null?response.getResultCode():null));
		try {
			if(response.getResultCode() == Result.SUCCESS){
				if(response.getChoiceID()== 0) {
					showWelcomeMessage();
				} else {
					executeCommand(response.getChoiceID(), response.getTriggerSource());
				}
			}
			if (response.getChoiceID()!=null&&response.getChoiceID() >= PREFIX_COMMAND_LISTET_PARKINGUNITS && choiceSetParkingUnits == true) {
				proxy.deleteInteractionChoiceSet(CHOISE_SET_PARKING_UNITS, autoIncCorrId++);
				choiceSetParkingUnits = false;
				MyLog.d("Deleting choiceset parking units");
			}
		} catch (SyncException e) {
			MyLog.e(e);
		}
	}

	@Override
	public void onOnButtonPress(OnButtonPress notification) {
		MyLog.i("onOnButtonPress:" + notification.getButtonName() + " " + notification.getCustomButtonName());
		// See if the user has set a favorite
		int index = -1;
		switch (notification.getButtonName()) {
			case CUSTOM_BUTTON:
				currentCommand = notification.getCustomButtonName();
				currentTriggerSource = TriggerSource.TS_MENU;
				try {
					proxy.getvehicledata(true, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
					false, false, false, false, false, false, false, false, false, false, autoIncCorrId++);
				} catch (SyncException e) {
					MyLog.e(e);
				}
				break;
			case PRESET_1:
				index = 0;
				break;
			case PRESET_2:
				index = 1;
				break;
			case PRESET_3:
				index = 2;
				break;
			case PRESET_4:
				index = 3;
				break;
			case PRESET_5:
				index = 4;
				break;
			case PRESET_6:
				index = 5;
				break;
			case PRESET_7:
				index = 6;
				break;
			case PRESET_8:
				index = 7;
				break;
			case PRESET_9:
				index = 8;
				break;

			default:
				break;
		}
		if (index >= 0) {
			try {
				List<ParkingUnit> favs = getFavorites();
				// The spoken no-favorite message is used both when the preset has no matching
				// favorite and when that favorite has no coordinates.
				if (index < favs.size()) {
					ParkingUnit pu = favs.get(index);
					boolean result = navigateTo(pu);
					if (!result) {
						proxy.speak(getSyncString(R.string.ford_sync_no_favorite_found), autoIncCorrId++);
					}
				} else {
					proxy.speak(getSyncString(R.string.ford_sync_no_favorite_found), autoIncCorrId++);
				}
			} catch (SyncException e) {
				MyLog.e(e);
			}
		}
	}
	
}
