/*
 * Shows the sound profiles as a grid of cards and turns taps on those cards into profile
 * activations, timed activations, subscription offers or edit requests. refreshProfileGrid builds
 * a ProfileAdapter over actMenuInicio.profiles, and each card carries its SoundProfile as a view
 * tag that the click listeners read back. Indefinite activation runs on a worker thread and
 * reports progress through actMenuInicio.sendResultToReceiver; other navigation goes as action
 * strings to actMenuInicio.mainHandler. onCreateView must run first, since it loads settings,
 * logger and display options before the grid, the info-card announcement and the one-time showcase
 * tour. Child activities report back through onActivityResult, keyed by the request codes started
 * here.
 */
package orion.soft;

import B.hrLa.kXRCSZtt;

import O.hC.uqsOIQK;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.bottomsheet.texts.WLRnaD;

import java.util.ArrayList;

import app.strings.StringConstants;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnCompleteListener;

import q1.jOQ.PINjOvirBFHIif;

/**
 * The fragment registers itself in actMenuInicio.currentFragment on creation and reads and
 * replaces the shared actMenuInicio.profiles list, so both sides change together.
 */
public class fragMostrarPerfiles extends Fragment {

	/**
	 * Set in onCreateView; showUpdatePrompt looks up the info card's close button through it, so
	 * it must be inflated before any prompt runs.
	 */
	public View rootView = null;

	public ArrayList profileList = new ArrayList();
	/**
	 * Reference time for the card fade-in: getView only animates cards built within 500 ms of this
	 * value, so resetting it and rebuilding the grid replays the animation.
	 */
	public long animationStartTime = 0;

	public FileLogger logger;
	public Preferences settings;
	public MainScreenPreferences displayOptions;

	/**
	 * Non-null only while the tour queue exists; onStop cancels it, and its completion listener
	 * sets it back to null.
	 */
	public FancyShowCaseQueue showcase = null;
	public GridView profileGrid;
	/**
	 * firstProfileCard records the first card getView builds, and infoCard is the single
	 * announcement card that all the show...Prompt methods reuse.
	 */
	public CardView firstProfileCard = null, infoCard;
	/**
	 * Records the first timed-activation button built while that button is shown; it stays null
	 * when showTemporizar is false.
	 */
	public ImageView firstMarkView = null;
	/**
	 * True from showcase.show() until the queue's completion listener runs; startShowcase uses it
	 * to avoid a second tour, and throttleClick lets every click through while it is set.
	 */
	public boolean showcaseRunning = false;
	/**
	 * Time in milliseconds of the last "simple tap" toast; its initial 0 makes the first call to
	 * throttleClick always show the toast.
	 */
	public long lastWarningTime = 0;

	/**
	 * Profile id that was active when the grid was last built; onResume compares it with settings
	 * to decide whether the cards need rebuilding.
	 */
	public int selectedProfileId;

	/**
	 * Handles a tap on a card body, both for normal profiles and for the extra scheduler card that
	 * createAddProfileView builds.
	 */
	public View.OnClickListener onCardClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SoundProfile profile;

			SoundProfileHelper.dimView(view);

			// The tag is the profile set in getView; locked cards have their tag cleared there, so
			// a null tag ends the click here.
			profile = (SoundProfile) view.getTag();
			if( profile == null )
				return;

			// The tapped card is painted as active before any checks run; every early exit in
			// activateIndefinitely repaints the profile that settings still reports as active.
			highlightProfile( profile.profileId );		// Marcamos la tarjeta
			// The id -2147483647 is the marker refreshProfileGrid and createAddProfileView give
			// the scheduler card, so this card asks the main activity to apply the scheduler
			// rather than activating a profile.
			if( profile.profileId == -2147483647 ) {
				sendAction( "ActivarPerfilDelPlanificadorYCerrar" );		// Tarjeta especial para aplicar el planificador
				return;
			}

			activateIndefinitely( profile );
		}
	};

	/**
	 * Handler for the timed-activation button on each card; the button carries the same profile
	 * tag as its card.
	 */
	public View.OnClickListener onTimedClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SoundProfile profile;

			SoundProfileHelper.dimView(view);

			profile = (SoundProfile) view.getTag();
			if( profile == null )
				return;

			highlightProfile( profile.profileId );		// Marcamos la tarjeta
			// Starts the one-hour activity with request code 2; if that activity returns
			// RESULT_DEFAULT, onActivityResult restores the highlight set just above.
			openOneHourActivation( profile );

		}};

	/**
	 * Handler for the second button on each card, which opens activation until the alarm.
	 */
	public View.OnClickListener onEditClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SoundProfile profile;

			SoundProfileHelper.dimView(view);

			profile = (SoundProfile) view.getTag();
			if( profile == null )
				return;

			highlightProfile( profile.profileId );		// Marcamos la tarjeta
			// Uses request code 3, so onActivityResult can restore the highlight when the activity
			// returns without activating.
			openAlarmActivation( profile );

		}};

	/**
	 * Attached in getView only to cards whose profile is over the limit; it offers a subscription
	 * instead of activating.
	 */
	public View.OnClickListener onLockedClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(getContext());
			// The message is formatted with settings.getMaxItems(), the number of profiles allowed
			// without this subscription.
			builder.setMessage(String.format(getString(R.string.necesitasSubscripcionParaMasPerfiles), settings.getMaxItems() ));

			builder.setPositiveButton(getString(R.string.buttonSubscribe),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent;
							intent = new Intent(getContext(), actMostrarSubscripcionConcreta.class);
							intent.putExtra( "sSubscripcion", "sp_more_profiles_year_01" );
							// Request code 4321 makes onActivityResult reload settings and all
							// profiles on RESULT_OK, so cards that were locked become usable.
							startActivityForResult(intent, 4321);
						}
					});

			builder.setNegativeButton(getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// No hacemos nada
						}
					});

			builder.create().show();
		}};


	/**
	 * Runs the checks that can stop an indefinite activation, builds the status message, then
	 * activates on a worker thread. Each check that fails shows a dialog and repaints the profile
	 * that settings reports as active, undoing the highlight that onCardClick already applied.
	 */
	private void activateIndefinitely( SoundProfile profile ) {
		int program;

		logger.writeNewLine();
		logger.writeLine("Activando '" + profile.profileName + "' indefinidamente (desde fragMostrarPerfiles)...");

		// Comprobamos que tenemos el permiso necesario
		if( settings.icsMode ) {
			// Comprobamos que tenemos el permiso necesario para los interrumpir llamadas, en caso de que sea necesario
			if( PermissionHelper.hasReadPhoneStatePermission(getActivity()) == false ) {
				// Without phone-state permission, a profile is blocked here only when its call and
				// notification volumes differ; profiles with equal volumes go on.
				if( profile.callVolume != profile.notificationVolume ) {
					showDndPermissionDialog( profile.profileName );
					highlightProfile(settings.getProfileActivated());		// Marcamos la tarjeta
					return;
				}
			}
		}


		// Comprobamos que la configuración del perfil está completa
		if( profile.interruption == 2 ) {
			// Only profiles with interruption mode 2 need isConfigComplete; an incomplete one
			// leads to the dialog that offers to open the editor.
			if( profile.isConfigComplete() == false ) {
				confirmEditProfile( profile );
				highlightProfile(settings.getProfileActivated());		// Marcamos la tarjeta
				return;
			}
		}

		// With both volumes at 0 and interruption mode 1, the warning appears until the user picks
		// the "don't show again" button in showVolumeWarning, which stores this preference as
		// false.
		if( profile.callVolume == 0 && profile.notificationVolume == 0 && profile.interruption == 1 ) {
			if( PreferenceHelper.readBoolean( getActivity().getApplicationContext(), "bMostrarMensajeSiNoUsaVolumenDebeDeConfigurarDND_01", true ) == true ) {
				showVolumeWarning(profile);
				highlightProfile( settings.getProfileActivated() );		// Marcamos la tarjeta
				return;
			}
		}


		// Mensaje de activación del perfil
		program = R.string.activarPerfil;
		// For a profile named "Work" this gives the activarPerfil text followed by " 'Work'..."; a
		// scheduler line may be appended below.
		String message = getString( program ) + " '" + profile.profileName + "'...";

		// Si hay planificador, mostramos el aviso de activación
		String calendarEvent = "";
		// A non-zero autoCalendar loads that scheduler's time slots; the next slot gives text such
		// as the planificador label, ": ", the slot description, "-" and the slot's profile name.
		if( settings.autoCalendar != 0 ) {
			Scheduler planificador;

			planificador = new Scheduler( getActivity() );
			planificador.loadTimeSlots( settings.autoCalendar );
			Scheduler.TimeSlot nextSlot = planificador.getNextSlot();


			// A missing slot or a slot with no profile leaves calendarEvent empty, so nothing is
			// added to the message and an empty line is logged.
			if( nextSlot != null )
				if( nextSlot.profile != null )
					calendarEvent = getString(R.string.planificador) + ": " + nextSlot.getDescription() + "-" + nextSlot.profile.profileName ;

			logger.writeLine( calendarEvent );
		}
		if( calendarEvent.length() > 0 )
			message += StringConstants.newline + calendarEvent;

		// Code 1 carries the activation message to the main activity's result receiver before the
		// worker thread starts.
		actMenuInicio.sendResultToReceiver( 1, message );


		// Por último, activamos el nuevo perfil
		final SoundProfile profile2Activate = profile;
		final String sNextEvent = calendarEvent;
		// activateProfileSync runs here so the UI thread stays responsive; its result decides
		// which follow-up messages are sent.
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				boolean activationOK;

				activationOK = profile2Activate.activateProfileSync( getActivity(), settings, sNextEvent, false, false, -1L, null,
						false, true, 3, false, actMenuInicio.resultReceiver, true );

				// On failure the profile's errorMessage is shown, and the thread waits three
				// seconds so the message can be read before codes 3 and 4 are sent.
				if( activationOK == false ) {
					SoundProfileHelper.showLongToast( getContext(), profile2Activate.errorMessage );
					try {
						sleep( 1000 * 3 );
					} catch (InterruptedException e) {  }
				}

				// The success notice with a 1.5 second pause appears only while settings.timesRun
				// is below 50.
				if( activationOK == true )
					if( settings.timesRun  < 50 ) {
						actMenuInicio.sendResultToReceiver(2, getString(R.string.indefinidamenteActivado) + ".\n" + getString(R.string.esperaUnMomentoPorFavor));

						// Esperamos un segundo y medio con el aviso en pantalla
						SoundProfileHelper.sleep( 1500 );
					}

				// Codes 3 and 4 are sent on every path through the thread, whether activation
				// succeeded or failed.
				actMenuInicio.sendResultToReceiver(3, "" );
				actMenuInicio.sendResultToReceiver(4, "" );
				return;
			}
		};
		thread.start();
		return;
	}


	/**
	 * Same phone-state check as activateIndefinitely; if it passes, the activity for activation
	 * until the alarm opens with the profile id in the "iPerfil" extra.
	 */
	private void openAlarmActivation( SoundProfile profile ) {
		Intent nuevoIntent;

		// Comprobamos que tenemos el permiso necesario
		if( settings.icsMode ) {
			// Comprobamos que tenemos el permiso necesario para los interrumpir llamadas, en caso de que sea necesario
			if( PermissionHelper.hasReadPhoneStatePermission(getActivity()) == false ) {
				if( profile.callVolume != profile.notificationVolume ) {
					showDndPermissionDialog( profile.profileName );
					highlightProfile(settings.getProfileActivated());		// Marcamos la tarjeta
					return;
				}
			}
		}

		// The result comes back in onActivityResult under request code 3.
		nuevoIntent = new Intent(getActivity(), actActivarPerfilHastaAlarma.class);
		nuevoIntent.putExtra( "iPerfil", profile.profileId );
		startActivityForResult(nuevoIntent, 3);
	}


	/**
	 * Same permission check as the other activation paths, then opens the one-hour activation
	 * activity with the profile id.
	 */
	private void openOneHourActivation( SoundProfile profile ) {
		Intent nuevoIntent;

		// Comprobamos que tenemos el permiso necesario
		if( settings.icsMode ) {
			// Comprobamos que tenemos el permiso necesario para los interrumpir llamadas, en caso de que sea necesario
			if( PermissionHelper.hasReadPhoneStatePermission(getActivity()) == false ) {
				if( profile.callVolume != profile.notificationVolume ) {
					showDndPermissionDialog( profile.profileName );
					highlightProfile(settings.getProfileActivated());		// Marcamos la tarjeta
					return;
				}
			}
		}

		// Request code 2 routes the result to the first block of onActivityResult.
		nuevoIntent = new Intent(getActivity(), actActivarPerfilHastaUnaHora.class);
		nuevoIntent.putExtra( PINjOvirBFHIif.byAZfFQflis, profile.profileId );
		startActivityForResult(nuevoIntent, 2);
	}


	/**
	 * Fills the shared info card with the subscription offer and its deadline date, and sets a
	 * click handler that opens a dialog with the full offer.
	 */
	private void showPromoCard() {
		ImageView image;
		TextView mensaje;
		long fechaLimite;

		SoundProfileHelper.fadeIn( infoCard, 2000 );

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );
		image.setImageResource( R.drawable.baseline_loyalty_white_48_promo );

		// The deadline comes from Preferences.getSubscriptionLimitTime and is formatted for the
		// locale; it is read again when the dialog opens.
		fechaLimite = Preferences.getSubscriptionLimitTime( getContext() );
		mensaje.setText( Html.fromHtml( getString(R.string.ofertaNavidad) + "<br>" + getString( R.string.suscribeteAPerfilesIlimitados ) + " <u>" + getString( R.string.buttonConfirm ) + "</u>.<br>" + getString( R.string.promoFechaLimite ) + " " + SoundProfileHelper.formatDateLocale(fechaLimite) ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean promosAceptadas;
				long fechaLimite;

				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				fechaLimite = Preferences.getSubscriptionLimitTime( getContext() );
				// When this preference is true, and it defaults to true if unset, the dialog adds
				// a paragraph about advertising data.
				promosAceptadas = PreferenceHelper.readBoolean( getContext(), uqsOIQK.rtIcpAA, true );
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				builder.setTitle( R.string.ofertaNavidad );
				String mensaje = getString( R.string.promoDescripcion1 ) + "\n\n" + getString( R.string.promoFechaLimite ) + " " + SoundProfileHelper.formatDateLocale(fechaLimite);
				if( promosAceptadas == true )
					mensaje += "\n\n" + getString( R.string.promoUsoDatosPublicidad );
				builder.setMessage( mensaje );

				builder.setPositiveButton(getString(R.string.buttonSubscribe),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An empty subscription string is passed on to
								// actMostrarSubscripcionConcreta as the extra.
								openSubscription( "" );
								return;
							}
						} );


				builder.setNegativeButton(getString(R.string.noAhora),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Si se contesta que no se quiere compara no hacemos nada
							}
						} );
				alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}





	/**
	 * Opens the system chooser for an e-mail app with the recipient, subject and body filled in;
	 * if starting the chooser throws, the exception text is shown in a dialog rather than
	 * crashing.
	 */
	private void sendEmail( String subject, String message ) {
		SoundProfileHelper.showLongToast(getContext(), getString( R.string.iré_la_app_de_correo_a_enviar_un_mensaje ));
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject
			);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(emailIntent, getString(R.string.elegirUnaAppDeCorreo)));
		}
		catch (Exception e) {
			SoundProfileHelper.showMessageDialog( getActivity(), "Error opening eMail:\n" + e.toString() );
		}

	}



	/**
	 * Packs the action under the "sAccion" key in a Message and posts it to the main activity's
	 * handler, which carries out navigation such as opening another fragment.
	 */
	private void sendAction( String sAction ) {
		Message messageToSend;
		Bundle bundle = new Bundle();

		messageToSend = new Message();
		bundle.putString("sAccion", sAction );
		messageToSend.setData( bundle );
		actMenuInicio.mainHandler.sendMessage(messageToSend);
	}


	/**
	 * Same as sendAction, with a second "sSubaccion" value; the edit dialogs use it to pass the
	 * profile id as text.
	 */
	private void sendSubAction( String sAction, String sSubaction ) {
		Message messageToSend;
		Bundle bundle = new Bundle();

		messageToSend = new Message();
		bundle.putString("sAccion", sAction );
		bundle.putString("sSubaccion", sSubaction );
		messageToSend.setData( bundle );
		actMenuInicio.mainHandler.sendMessage(messageToSend);
	}


	/**
	 * Repaints every card that has a view: the card for profileId gets the current-profile colour
	 * with white content, other unlocked cards get the normal colour with black content, and
	 * locked ones get the blocked colour.
	 */
	private void highlightProfile( int profileId ) {
		CardView card;
		SoundProfile tour;
		LinearLayout linearLayout;

		// Pintamos todos los perfiles como no marcados.Después pintamos de un color diferente el perfil activo.
		for(int i = 0; i < profileGrid.getCount(); i++) {
			// getChildAt returns null when a position has no view, so those positions are skipped.
			linearLayout = (LinearLayout) profileGrid.getChildAt(i);
			if (linearLayout != null) {
				card = linearLayout.findViewById(R.id.cardViewPerfil);

				// Cards whose tag is null, which getView produces for locked profiles, are
				// skipped, and tintCard is never called on them.
				tour = (SoundProfile) card.getTag();
				if( tour == null )
					continue;

				// For example, with profileId 5 the card tagged with id 5 turns PerfilActual and
				// white, and all other unlocked cards turn PerfilEnTarea and black.
				if( tour.overLimit == false ) {
					if (tour.profileId == profileId) {
						card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilActual) );
						tintCard(card, Color.WHITE);
					} else {
						card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilEnTarea));
						tintCard(card, Color.BLACK);
					}
				} else {
					card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilBloqueado) );
					tintCard(card, Color.WHITE);
				}
			}
		}
	}


	// Invocado cuando hay que crear el menú
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Drawable icon;

		// Inflate menu resource file.
		inflater.inflate(R.menu.menu_main_screen, menu);

		super.onCreateOptionsMenu(menu, inflater);

		// Mostramos el valor actual de los menús, de acuerdo a las preferencias
		menu.findItem(R.id.menuMain_MostrarBotonTemporizar).setChecked( displayOptions.showTemporizar );
		menu.findItem(R.id.menuMain_MostrarBotonEditar).setChecked( displayOptions.showHastaAlarma );
		icon = menu.findItem(R.id.menuMain_MostrarBotonTemporizar).getIcon();
		// mutate gives this menu item its own drawable state, so the colour filter does not also
		// tint other uses of the same icon resource.
		icon.mutate();
		icon.setColorFilter( getResources().getColor( R.color.iconosMenuAppBar ), PorterDuff.Mode.SRC_IN);
		icon = menu.findItem(R.id.menuMain_MostrarBotonEditar).getIcon();
		icon.mutate();
		icon.setColorFilter( getResources().getColor( R.color.iconosMenuAppBar ), PorterDuff.Mode.SRC_IN);
	}


	/**
	 * Resolves the theme's actionBarSize attribute to pixels with the current display metrics, and
	 * returns 0 if the theme does not define it; startShowcase uses it to place the action-bar
	 * circles.
	 */
	public int getActionBarSize( Context context ) {
		TypedValue value;
		DisplayMetrics dm;

		value = new TypedValue();
		// complexToDimensionPixelSize converts the stored dimension, such as dp, to whole pixels
		// for this screen.
		if( context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true) == true ) {
			dm = getResources().getDisplayMetrics();
			return TypedValue.complexToDimensionPixelSize(value.data, dm);
		}
		return 0;
	}

	// Invocado cuando el usuario selecciona una opción del menú
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// optionsNew refers to the same object as displayOptions, not a copy, so each case changes
		// the live options before saving them and rebuilding the grid.
		MainScreenPreferences optionsNew;
		int menuId = item.getItemId();
		switch (menuId) {
			case R.id.menuMain_BotonesPequenios:
				// layoutSize values 2, 4 and 3 match the small, medium and large branches of the
				// layout switch in getView and createAddProfileView.
				optionsNew = displayOptions;
				optionsNew.layoutSize = 2;
				optionsNew.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_BotonesMedianos:
				optionsNew = displayOptions;
				optionsNew.layoutSize = 4;
				optionsNew.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_BotonesGrandes:
				optionsNew = displayOptions;
				optionsNew.layoutSize = 3;
				optionsNew.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_BotonesForzarUnaColumna:
				optionsNew = displayOptions;
				optionsNew.columnCount = 1;
				optionsNew.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_BotonesForzarDosColumnas:
				optionsNew = displayOptions;
				optionsNew.columnCount = 2;
				optionsNew.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_MostrarBotonTemporizar:
				// El menu toggle debe cambiar siempre de estado, independientemente de si se cambia o no el estado del valor. Sea como sea, lo cambiamos.
				item.setChecked( !item.isChecked() );
				// The checked state, already flipped above, becomes the new option value, so the
				// menu and the saved option stay in step.
				displayOptions.showTemporizar = item.isChecked();
				displayOptions.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_MostrarBotonEditar:
				// El menu toggle debe cambiar siempre de estado, independientemente de si se cambia o no el estado del valor. Sea como sea, lo cambiamos.
				item.setChecked( !item.isChecked() );
				displayOptions.showHastaAlarma = item.isChecked();
				displayOptions.save();
				refreshProfileGrid();
				break;
			case R.id.menuMain_SinAnimacion:
				// A duration of 0 turns the card fade-in off, because getView animates only when
				// the stored duration is greater than 0; resetting animationStartTime lets the
				// rebuilt grid use the new setting at once.
				PreferenceHelper.storeLong( getContext(), "lDuracionDeLaAnimacionDePerfiles", 0 );
				animationStartTime = System.currentTimeMillis();
				refreshProfileGrid();
				break;
			case R.id.menuMain_AnimacionRapida:
				PreferenceHelper.storeLong( getContext(), "lDuracionDeLaAnimacionDePerfiles", 1000 );
				animationStartTime = System.currentTimeMillis();
				refreshProfileGrid();
				break;
			case R.id.menuMain_AnimacionLenta:
				PreferenceHelper.storeLong( getContext(), "lDuracionDeLaAnimacionDePerfiles", 500 );
				animationStartTime = System.currentTimeMillis();
				refreshProfileGrid();
				break;
			// The sorting activity returns under request code 4322, and onActivityResult then
			// reloads the profile list in the new order.
			case R.id.menuMain_OrdenarPerfiles:
				startActivityForResult( new Intent(getContext(), actOrdenarPerfiles.class ), 4322 );
				break;
			default:
				break;
		}
		// Always returns false, whether or not a case handled the item.
		return false;
	}


	/**
	 * Sets up the fragment in the order its later steps need: settings, logger and display options
	 * exist before refreshProfileGrid, showAnnouncements and startShowcase use them.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView cardImage;

		// Registered first so the main activity can reach this fragment from that point on.
		actMenuInicio.currentFragment = this;		// Identificamos el fragment en la actividad principal, en caso de que nos necesite
		rootView = inflater.inflate( R.layout.frag_cls_principal, container, false);
		// Taken before refreshProfileGrid so that the cards built in the next half second get the
		// fade-in.
		animationStartTime = System.currentTimeMillis();
		settings = clsServicio.getPreferences( getActivity() );

		// Creamos el archivo de log
		logger = new FileLogger( getActivity() );

		// The saved state, which is null on a fresh start, is logged together with the start
		// marker.
		logger.writeLine("Inicio de fragclsPrincipal " + savedInstanceState );
		displayOptions = new MainScreenPreferences( getActivity() );
		displayOptions.load();

		// Obtenemos las vistas
		profileGrid = rootView.findViewById(R.id.gridViewPerfiles);
		infoCard = rootView.findViewById( R.id.cardViewInfo );
		// The info card starts hidden; at most one show...Prompt call from showAnnouncements fades
		// it in.
		infoCard.setVisibility( View.GONE );

		// Botón para cerrar la tarjeta de avisos
		cardImage = rootView.findViewById( R.id.imageViewCardClose );
		cardImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );
			}
		});
		// The close button stays hidden unless showUpdatePrompt shows it and gives it its own
		// handler.
		cardImage.setVisibility( View.GONE );

		// Builds the first grid and records selectedProfileId for the check in onResume.
		refreshProfileGrid();


		// Mostramos los avisos (si hay alguno)
		showAnnouncements();

		// Mostramos el showcaseview
		startShowcase();


		// The inflated root is also kept in rootView for later lookups.
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();

		// A profile may have been activated elsewhere while this screen was hidden; the grid is
		// rebuilt only when the active id no longer matches the one it was drawn with.
		if( selectedProfileId != settings.getProfileActivated() ) {
			logger.writeLine("onResume: El perfil seleccionado no es el correcto. Refrescamos los perfiles");
			refreshProfileGrid();
		}
	}


	@Override
	public void onStop() {
		super.onStop();

		// Cancelling the tour here leaves no overlay on a stopped screen.
		if( showcase != null )
			showcase.cancel(true);
	}


	// Se invoca cuando hay que crear el Fragment
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call onCreateOptionsMenu and onOptionsItemSelected would not be called for
		// this fragment.
		setHasOptionsMenu(true);			// Para que el fragment admita el menú de opciones.
	}



	/**
	 * Opens the subscription screen with the given subscription name as an extra; if starting the
	 * activity throws, the exception text is shown in a dialog.
	 */
	public void openSubscription( String sSubscripcion ) {
		String message;
		Intent intent;

		intent = new Intent(getActivity(), actMostrarSubscripcionConcreta.class);
		try {
			intent.putExtra( kXRCSZtt.EddKWFqxQmMBmbi, sSubscripcion );
			startActivity(intent);
		}
		catch (Exception e) {
			message = e.toString();
			SoundProfileHelper.showMessageDialog( getActivity(), message );
			return;
		}
	}


	/**
	 * Colours a card's name text and both action buttons with targetColor; the card's tag must
	 * already hold its profile, because the profile's icon is checked below.
	 */
	void tintCard( CardView card, int targetColor ) {
		ImageView iconImage, configImage, editImage;
		TextView texto;
		SoundProfile profile;

		iconImage = card.findViewById( R.id.imageView1 );
		texto = card.findViewById( R.id.textViewPerfil );
		configImage = card.findViewById( R.id.imageViewTimedActivation );
		editImage = card.findViewById( R.id.imageViewEditActivation );

		texto.setTextColor( targetColor );

		// Solo teñimos el icono del perfil cuando AppUtils lo indica para ese recurso
		profile = (SoundProfile) card.getTag();
		// The profile icon gets the colour filter only when isBitmapResourceMissing returns true
		// for its iconRes; otherwise the icon keeps its own colours.
		if( SoundProfileHelper.isBitmapResourceMissing(getContext(), profile.iconRes) == true )
			iconImage.setColorFilter( targetColor );

		// The action buttons are tinted even when getView has hidden them, so their colour is
		// already right if the options show them again.
		configImage.setColorFilter( targetColor );
		editImage.setColorFilter( targetColor );
	}


	/**
	 * Fills the info card with a random icon and the games message; tapping it opens a dialog
	 * whose buttons open the games fragment, do nothing, or store false under a preference key.
	 */
	void showGamesPrompt() {
		SoundProfileHelper.fadeIn( infoCard, 2000 );

		ImageView image;
		TextView mensaje;
		int random;

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );

		// Draws a number from 1 to 4 to pick one of four icons; the switch has no default, so any
		// other value leaves the layout's image in place.
		random = SoundProfileHelper.randomInt( 1, 4 );
		switch( random ) {
			case 1:		image.setImageResource(R.drawable.ic_baseline_quiz_48dp);
				break;
			case 2:
				image.setImageResource(R.drawable.baseline_quiz_48);
				break;
			case 3:
				image.setImageResource( R.drawable.baseline_games_48 );
				break;
			case 4:		image.setImageResource(R.drawable.baseline_toys_48);
				break;
		}
		mensaje.setText( Html.fromHtml(getString( R.string.sabesQueCuentaConUnosJuegos ) + "<br><u>" + getString( R.string.buttonConfirm ) + "</u>" ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				builder.setTitle( R.string.losJuegosDeSoundProfle );

				// The dialog repeats the card's question and adds a second note in brackets.
				String mensaje = getString( R.string.sabesQueCuentaConUnosJuegos ) + ".\n\n(" + getString(R.string.últimamenteNoHePasadoDoneConeste) + ")";
				builder.setIcon( R.drawable.ic_baseline_quiz_48dp );
				builder.setMessage( mensaje );

				builder.setPositiveButton(getString( R.string.buttonYes ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendAction( "AbrirFragmentoGamesAndQuizzes" );
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});

				builder.setNegativeButton(getString(R.string.noSeasunKono),
						new DialogInterface.OnClickListener() {
							// This choice clears the preference flag, which stops this prompt from
							// being offered again.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Elegir esta opción elimina el flag
								PreferenceHelper.storeBoolean( getContext(), PINjOvirBFHIif.djFHlhWApYkL, false );
							}
						} );
				alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}


	/**
	 * Fills the info card with the assistant title and one of four randomly chosen lines; tapping
	 * it opens a dialog that lists three of them and can open the assistant fragment.
	 */
	void showAssistantPrompt() {
		String recomendacion1, recomendacion2;
		SoundProfileHelper.fadeIn( infoCard, 2000 );

		ImageView image;
		TextView mensaje;
		int random;

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );
		image.setImageResource( R.drawable.ic_baseline_assistant_white_48 );

		recomendacion1 = getString( R.string.assistantTitle ) + ":<br>";
		recomendacion2 = "";

		// Cases 1 to 4 each add one line, and the default falls back to the first line.
		random = SoundProfileHelper.randomInt( 1, 4 );
		switch( random ) {
			case 1:		recomendacion2 += getString( R.string.assistantMessageLine2 );
				break;
			case 2:		recomendacion2 += getString( R.string.assistantMessageLine3_v2 );
				break;
			case 3:		recomendacion2 += getString( R.string.assistantMessageLine4 );
				break;
			case 4:		recomendacion2 += getString( R.string.assistantMessageLine5 );
				break;
			default:	recomendacion2 += getString( R.string.assistantMessageLine2 );
				break;
		}
		mensaje.setText( Html.fromHtml(recomendacion1 + recomendacion2  + "<br><u>" + getString( R.string.buttonConfirm ) + "</u>" ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				builder.setTitle( getString( R.string.assistantTitle ) );

				String mensaje = getString( R.string.assistantMessageMained1 ) + "\n";
				mensaje += getString( R.string.assistantBullet ) + getString( R.string.assistantMessageLine3_v2 ) + ".";
				mensaje += "\n" + getString( R.string.assistantBullet ) + getString( R.string.assistantMessageLine4 ) + ".";
				mensaje += "\n" + getString( R.string.assistantBullet ) + getString( R.string.assistantMessageLine5 ) + ".";
				mensaje += "\n\n" + String.format(getString( R.string.assistantMessageMained2 ), getString( R.string.assistantTitle ) );

				builder.setMessage( mensaje );

				builder.setPositiveButton(getString( R.string.assistantTitle ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendAction( "AbrirFragmentoAsistente" );
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});

				builder.setNegativeButton(getString(R.string.noSeasunKono),
						new DialogInterface.OnClickListener() {
							// Stores false under the same key that showAnnouncements checks before
							// offering the assistant, so this prompt stops appearing.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceHelper.storeBoolean( getContext(), "bMostrarPerfilParaInformarDeAsistente_v02", false );
							}
						} );
				alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}


	/**
	 * Fills the info card with a backup suggestion; tapping it opens a dialog that can send the
	 * backup action, stop the prompt for good, or close.
	 */
	void showBackupPrompt() {
		String recomendacion1;
		SoundProfileHelper.fadeIn( infoCard, 2000 );

		ImageView image;
		TextView mensaje;

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );
		image.setImageResource( R.drawable.ic_baseline_backup_48 );

		recomendacion1 = getString( R.string.hacerUnBackupDeLaConfiguracion ) + ".";
		mensaje.setText( Html.fromHtml( recomendacion1 + "<br><u>" + getString( R.string.buttonConfirm ) + "</u>" ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				String mensaje = getString(R.string.sePuedeHacerUnBackup) + "\n\n";
				// The message joins two string resources with a separator constant between them.
				mensaje += getString( R.string.solamentePuedes ) + qeHLTsCIp.PWTH + getString( R.string.backupDescripcion );
				builder.setMessage( mensaje );

				builder.setPositiveButton(getString( R.string.continuarHastaBackup ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendAction( WLRnaD.lzx );
							}
						} );

				builder.setNegativeButton(getString(R.string.noSeasunKono),
						new DialogInterface.OnClickListener() {
							// Writes false to the same preference that showAnnouncements reads
							// before showing the backup prompt.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceHelper.storeBoolean( getContext(), "bMostrarPerfilParaInformarDeBackUps_v01", false );
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						}
				);

				alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}


	/**
	 * Fills the info card with the update notice and also shows its close button; only the
	 * dialog's "yes" button and the close button clear the flag, so "not now" lets the notice
	 * appear on the next start.
	 */
	void showUpdatePrompt() {
		SoundProfileHelper.fadeIn( infoCard, 2000 );

		ImageView image;
		TextView mensaje;

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );
		image.setImageResource( R.drawable.ic_baseline_new_releases_48dp );

		mensaje.setText( Html.fromHtml( getString( R.string.appActualizada ) ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				builder.setTitle( getString( R.string.whatsNew ) );

				String mensaje = getString( R.string.appActualizada );
				builder.setIcon( R.drawable.ic_baseline_new_releases_48dp );
				builder.setMessage( mensaje );

				// "Yes" opens the help page for "New" and then clears the flag that
				// showAnnouncements checks.
				builder.setPositiveButton(getString( R.string.buttonYes ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SoundProfileHelper.openHelpPage( getContext(), "New" );
								PreferenceHelper.storeBoolean( getContext(), "bHayQueMostrarInfoDeQueLaAppHaSidoActualizada", false );		// Ya se han mostrado las novedades
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});

				alertDialog = builder.create();
				alertDialog.show();

			}
		});

		// Mostramos el botón de cerrar de la tarjeta, con un evento onClick específico para esta ocasión
		ImageView botonCerrar;

		// This close button is hidden in onCreateView, so it is visible only while the update
		// notice is shown; its handler replaces the plain fade-out set there.
		botonCerrar = rootView.findViewById( R.id.imageViewCardClose );
		botonCerrar.setVisibility( View.VISIBLE );
		botonCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing the card also clears the update flag, so the notice is treated as seen.
				PreferenceHelper.storeBoolean( getContext(), "bHayQueMostrarInfoDeQueLaAppHaSidoActualizada", false );
				SoundProfileHelper.fadeOut( infoCard, 1000, false );
			}
		});
	}


	/**
	 * Fills the info card with an invitation to help translate; tapping it opens a dialog that can
	 * start an e-mail, close, or stop the prompt for good.
	 */
	void showTranslationPrompt() {
		SoundProfileHelper.fadeIn( infoCard, 2000 );
		ImageView image;
		TextView mensaje;

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );

		image.setImageResource( R.drawable.ic_baseline_translate_48 );
		mensaje.setText( Html.fromHtml( getString( R.string.translationMessage1 ) + "<br><u>" + getString( R.string.buttonConfirm ) + "</u>" ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				builder.setMessage( getString( R.string.translationMessage2 ) );

				builder.setPositiveButton( "Send me an email",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The subject and body are fixed English text passed to sendEmail,
								// which opens an e-mail app chooser.
								sendEmail(  "Willing to translate Sound Profile", "Send me this email telling me your name, your language and if you want to translate Sound Profile.\nI can give you full access to all features for life.\nThank you very much!!" );
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});

				// Writes false to the key that both translation checks in showAnnouncements read.
				builder.setNegativeButton(getString( R.string.noSeasunKono ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceHelper.storeBoolean( getContext(), "bMostrarPerfilParaInformarDeTraducciones_v05", false );
							}
						} );

				builder.setCancelable(true);
				alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}


	/**
	 * Fills the info card with a message about widgets; tapping it opens a dialog that can open
	 * the shortcuts fragment.
	 */
	void showShortcutsPrompt() {
		SoundProfileHelper.fadeIn( infoCard, 2000 );
		ImageView image;
		TextView mensaje;

		image = infoCard.findViewById( R.id.imageView1 );
		mensaje = infoCard.findViewById( R.id.textView1 );

		image.setImageResource( R.drawable.ic_baseline_auto_awesome_48dp );

		// showAnnouncements calls this only when hasActiveWidgets reports that widgets are in use.
		mensaje.setText( Html.fromHtml( getString( R.string.acabasDeCrearVariosWidget ) + " <u>" + getString( R.string.buttonConfirm ) + "</u>" ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );
				builder.setMessage(getString(R.string.puedesAñadirAccesosDirectos) );

				// The positive button sends "AbrirFragmentoShortcuts" through the main handler.
				builder.setPositiveButton(R.string.abrirAccesosDirectos,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendAction( "AbrirFragmentoShortcuts" );
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});

				builder.setCancelable(true);
				alertDialog = builder.create();
				alertDialog.show();

			}
		});
	}


	/**
	 * Fills the info card with the flat-rate offer, followed by an optional per-month price line
	 * stored in preferences; tapping it opens a dialog with the same text and a button to the
	 * flat-rate subscription screen.
	 */
	void showFlatRatePrompt() {
		String mensaje;
		String mensajeMenor;
		SoundProfileHelper.fadeIn( infoCard, 2000 );
		ImageView image;
		TextView textView;

		image = infoCard.findViewById( R.id.imageView1 );
		textView = infoCard.findViewById( R.id.textView1 );


		image.setImageResource( R.drawable.baseline_loyalty_white_48_promo );

		mensaje = getString( R.string.porMenosDeXAlMesNoTeRestringe );
		// The card uses the HTML version of the stored monthly text. With base text "abc" and
		// monthly text "def", the card reads "abc.<br>def.", because a period is added before the
		// break and again at the end.
		mensajeMenor = PreferenceHelper.readString( getContext(), "sp_flat_rate_year_01_TextoDivididoPorMeses_HTML", "" );
		if( mensajeMenor.isEmpty() == false ) {
			if( mensaje.endsWith(".") == false )
				mensaje += ".";
			mensaje += "<br>" + mensajeMenor;
		}
		// A closing period is added whether or not a monthly text was stored, so the underlined
		// confirm word always follows a complete sentence.
		if( mensaje.endsWith(".") == false )
			mensaje += ".";


		textView.setText( Html.fromHtml( mensaje  + " <u>" + getString( R.string.buttonConfirm ) + "</u>" ) );

		infoCard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundProfileHelper.fadeOut( infoCard, 1000, false );

				AlertDialog alertDialog;
				String mensaje;
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder( getContext() );

				builder.setTitle(getString(R.string.suscribeteAlRitmoQueNecesites));

				// The dialog uses the plain version of the monthly text and a newline instead of
				// <br>, since AlertDialog shows it as plain text.
				mensaje = getString( R.string.porMenosDeXAlMesNoTeRestringe );
				String mensajeMenor = PreferenceHelper.readString( getContext(), "sp_flat_rate_year_01_TextoDivididoPorMeses", "" );
				if( mensajeMenor.isEmpty() == false ) {
					if( mensaje.endsWith(".") == false )
						mensaje += ".";
					mensaje += "\n" + mensajeMenor;
				}

				builder.setMessage( mensaje );

				builder.setPositiveButton(getString(R.string.buttonConfirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent;

								// Request code 4321 is shared with the more-profiles offer, so a
								// completed purchase reloads settings and profiles in
								// onActivityResult.
								intent = new Intent(getContext(), actMostrarSubscripcionTarifaPlana.class);
								startActivityForResult(intent, 4321);
							}
						} );

				// Besides storing the flag, this hides the card at once instead of fading it out.
				builder.setNegativeButton(getString(R.string.noSeasunKono),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Quitamos el flag y ocultamos la tarjeta
								PreferenceHelper.storeBoolean( getContext(), "bMostrarPerfilParaInformarDeTarifaPlana_v02", false );
								infoCard.setVisibility( View.GONE );
							}
						} );

				builder.setNeutralButton(getString( R.string.noAhora ),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});


				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}


	// Muestra en la tarjeta de información, como mucho, uno de los avisos
	void showAnnouncements() {
		// True once a prompt has been chosen; every later block is guarded by it, so at most one
		// show...Prompt method runs per call.
		boolean avisoMostrado;

		logger.writeLine("MostrarAvisos");
		avisoMostrado = false;
		// On a device that isDebugDevice recognises, the update notice is always chosen, so none
		// of the other prompts appear there.
		if( SoundProfileHelper.isDebugDevice( getContext() ) == true ) {
			showUpdatePrompt();
			avisoMostrado = true;
		}

		if( avisoMostrado == false )
			if( PreferenceHelper.readBoolean( getContext(), "bHayQueMostrarInfoDeQueLaAppHaSidoActualizada", false ) == true ) {
				showUpdatePrompt();			// La aplicación se ha actualizado: mostramos los cambios
				avisoMostrado = true;
			}

		// The promotion is a candidate only without any subscription and after more than 5 runs of
		// this version; then a random draw from 1 to 10 must be at most 3.
		if( avisoMostrado == false ) {
			if( settings.hasAnySubscription() == false )
				if( settings.timesRunThisVersion > 5 ) {
					if (SoundProfileHelper.randomInt( 1, 10 ) <= 3 ) {
						showPromoCard();
						avisoMostrado = true;
					}
				}
		}

		// The flat-rate prompt needs no pro key, no flat-rate subscription, no old in-app purchase
		// and a true preference flag. With more than 30 runs in total and more than 5 in this
		// version it depends on a random draw; below that it appears only on a debug device.
		if( avisoMostrado == false )
			if( settings.checkProKeyInstalled( getContext() ) == false )
				if( settings.subFlatRate == false )
					if( actMenuInicio.oldInAppPurchased == false )
						if( PreferenceHelper.readBoolean( getContext(), kXRCSZtt.DeIPjoZOt, true ) == true ) {
							if( settings.timesRun > 30 && settings.timesRunThisVersion > 5 ) {
								if (SoundProfileHelper.randomInt( 1, 10 ) <= 3 ) {
									showFlatRatePrompt();
									avisoMostrado = true;
								}
							} else {
								if( SoundProfileHelper.isDebugDevice( getContext() )
										) {
									showFlatRatePrompt();
									avisoMostrado = true;
								}
							}
						}


		// The backup prompt needs its flag still true, more than 15 runs of this version, and a
		// random draw of at most 3.
		if( avisoMostrado == false )
			if( PreferenceHelper.readBoolean( getContext(), "bMostrarPerfilParaInformarDeBackUps_v01", true ) == true )
				if( settings.timesRunThisVersion > 15 )
					if( SoundProfileHelper.randomInt( 1, 10 ) <= 3 ) {
						showBackupPrompt();
						avisoMostrado = true;
					}


		// Needs more than 5 runs of this version, the random check shown, and at least one active
		// widget reported by hasActiveWidgets.
		if( avisoMostrado == false )
			if( settings.timesRunThisVersion > 5 )
				if( SoundProfileHelper.randomInt( 2, 10 ) <= 1 )				//	Lo mostramos menos que otros avisos
					if( SoundProfileHelper.hasActiveWidgets( getContext() ) == true ) {
						showShortcutsPrompt();
						avisoMostrado = true;
	}

		// The games prompt needs its flag, more than 15 runs in total, more than 2 in this
		// version, and a random draw of at most 3.
		if( avisoMostrado == false ) {
			if( PreferenceHelper.readBoolean(getContext(), "bMostrarPerfilParaInformarDeJuegosYPreguntas_v01", true) == true ) {
				if( settings.timesRun > 15 ) {
					if (settings.timesRunThisVersion > 2) {
						if (SoundProfileHelper.randomInt(1, 10) <= 3) {
							showGamesPrompt();
							avisoMostrado = true;
						}
					}
				}
			}
		}

		// The assistant prompt needs no assistant subscription, its flag still true, more than 5
		// runs of this version, a supported locale, and a random draw of at most 3.
		if( avisoMostrado == false ) {
			if( settings.subAssistant == false )
				if( PreferenceHelper.readBoolean( getContext(), "bMostrarPerfilParaInformarDeAsistente_v02", true ) == true )
					if( settings.timesRunThisVersion > 5 )
						if( SoundProfileHelper.isAssistantLocaleSupported(getContext()) == true )
							if( SoundProfileHelper.randomInt( 1, 10 ) <= 3 ) {
								showAssistantPrompt();
								avisoMostrado = true;
							}
		}


		// The translation prompt is offered for two language conditions in two separate blocks;
		// this one needs few subscriptions, no supported language, the translation flag and more
		// than 50 runs.
		if( avisoMostrado == false )
		if( settings.hasFewSubscriptions() == true )
		if( SoundProfileHelper.hasSupportedLanguage() == false )
		if( PreferenceHelper.readBoolean( getContext(), "bMostrarPerfilParaInformarDeTraducciones_v05", true ) == true )
		if( settings.timesRun > 50 )
			if( SoundProfileHelper.randomInt( 1, 10 ) <= 3 ) {
				showTranslationPrompt();
				avisoMostrado = true;
			}

		// Second translation check, for French, Italian or Swedish locales; it does not set
		// avisoMostrado because nothing after it reads the flag.
		if( avisoMostrado == false )
		if( settings.hasFewSubscriptions() == true )
			if( SoundProfileHelper.hasFrenchItalianOrSwedishLocale() == true )
				if( PreferenceHelper.readBoolean( getContext(), "bMostrarPerfilParaInformarDeTraducciones_v05", true ) == true )
					if( settings.timesRun > 50 )
						if( SoundProfileHelper.randomInt( 1, 10 ) <= 3 ) {
							showTranslationPrompt();
						}


		return;
	}


	/**
	 * Asks whether to edit a profile whose configuration is incomplete; OK sends the edit action
	 * with the profile id, and No only closes the dialog.
	 */
	void confirmEditProfile( SoundProfile profile ) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.noHasConfiguradoTuPerfil );

		builder.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The id is turned into text with "" + so it can travel as the
						// "sSubaccion" string.
						sendSubAction( "AbrirFragmentoEditar", "" + profile.profileId );
					}
				} );

		builder.setNegativeButton(getString( R.string.buttonNo ),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// No hacemos nada
					}
				} );

		builder.create().show();
		return;
	}


	/**
	 * Explains that phone-state permission is needed to handle interruptions for the named
	 * profile, and requests that permission when OK is pressed; the dialog has no cancel button.
	 */
	void showDndPermissionDialog( String nombreDePerfil ) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getContext());
		builder.setMessage( String.format(getString( R.string.permisoEstadoTelefonoParaGestionarInterrupciones ), nombreDePerfil ) );

		builder.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The permission is only requested here; the activation that was stopped
						// does not resume on its own.
						PermissionHelper.requestPhoneStatePermission( getActivity() );
					}
				} );

		builder.create().show();
	}


	/**
	 * Shown when a profile sets both volumes to 0 with interruption mode 1; the user can edit the
	 * profile, stop this warning for good, or close it.
	 */
	void showVolumeWarning( SoundProfile profile ) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.noHasDefinidoAlarmaNADregulavolumen_extendido );

		builder.setPositiveButton(getString( R.string.editarPerfil ),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						sendSubAction( "AbrirFragmentoEditar", "" + profile.profileId );
					}
				} );

		// The neutral button stores false under the preference that activateIndefinitely checks,
		// so later activations skip this warning.
		builder.setNeutralButton(getString(R.string.noSeasunKono),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Desactivamos el aviso
						PreferenceHelper.storeBoolean( getActivity().getApplicationContext(), "bMostrarMensajeSiNoUsaVolumenDebeDeConfigurarDND_01", false );
					}
				} );

		builder.setNegativeButton(getString( R.string.buttonNo ),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// No hacemos nada
					}
				} );

		builder.create().show();
		return;
	}


	/**
	 * Rebuilds the whole grid with a new adapter. When a scheduler is set and
	 * showExtraProfileForScheduler is true, the scheduler card is placed first; otherwise the
	 * shared profile list is used as it is.
	 */
	void refreshProfileGrid() {
		ProfileAdapter gvAdapter;
		ArrayList profiles;
		SoundProfile add;

		// Records the active id before any card is built, because getView compares each profile
		// with this value to colour the current one.
		selectedProfileId = settings.getProfileActivated();


		// Preparamos el adaptador y creamos el GridView. Con planificador, añadimos al principio la tarjeta para aplicarlo
		if( settings.autoCalendar != 0 )
			if( settings.showExtraProfileForScheduler == true ) {
				// The scheduler card goes into a new list that copies the shared profiles, so
				// actMenuInicio.profiles itself is never changed.
				profiles = new ArrayList();

				profiles.addAll( actMenuInicio.profiles );

				add = new SoundProfile();
				add.profileId = -2147483647;
				add.profileName = getString(R.string.aplicarPlanificador );
				// Index 0 puts the scheduler card first; getView sees its marker id and hands it
				// to createAddProfileView.
				profiles.add( 0, add );

				// The adapter gets the application context for its inflater; getView itself
				// inflates through the activity's inflater.
				gvAdapter = new ProfileAdapter( getContext().getApplicationContext(), profiles );
			} else
				gvAdapter = new ProfileAdapter( getContext().getApplicationContext(), actMenuInicio.profiles );
		else
			gvAdapter = new ProfileAdapter( getContext().getApplicationContext(), actMenuInicio.profiles );


		// columnCount is also one of the two keys the adapter uses to choose the card layout, so
		// both stay in step.
		profileGrid.setNumColumns( displayOptions.columnCount );
		profileGrid.setAdapter(gvAdapter);
		return;
	}


	/**
	 * Shows the four-step tour once, when its preference is still true and no tour is running; a
	 * worker thread waits for the cards, then builds the tour on the UI thread.
	 */
	void startShowcase() {
		boolean bHayQueMostrarShowcaseViewParafragMostrarPerfiles;

		bHayQueMostrarShowcaseViewParafragMostrarPerfiles = PreferenceHelper.readBoolean( getContext(), "bHayQueMostrarShowcaseViewParafragMostrarPerfiles", true );
		logger.writeLine("bHayQueMostrarShowcaseViewParafragMostrarPerfiles=" + bHayQueMostrarShowcaseViewParafragMostrarPerfiles );
		if( bHayQueMostrarShowcaseViewParafragMostrarPerfiles == false )
			return;

		// Keeps a second call from starting another tour while one is on screen.
		if( showcaseRunning == true )
			return;


		// Polls once a second for up to 10 seconds until the grid reports at least one card; after
		// that it gives up without a tour.
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				// Esperamos hasta que se haya construido la lista de perfiles
				int i;

				for( i=0 ; i<10 ; i++ ) {
					SoundProfileHelper.sleep( 1000 );
					if (profileGrid.getCount() > 0 )
						break;
				}
				// The fragment may have been detached or its activity closed during the wait, so
				// both cases end the thread before the UI is touched.
				if( getActivity() == null )
					return;

				if( getActivity().isFinishing() == true )	// En caso de que nos hayamos salido de la actividad mientras se cargaba la lista de perfiles
					return;
				// An empty grid after the wait means there is no card to point at, so no tour is
				// shown.
				if( profileGrid.getCount() == 0 )		// No podemos mostrar el Showcase si no existen tarjetas
					return;



				// The tour's views must be built and shown on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						ImageView markView;
						CardView tourProfile;
						int padding;
						LinearLayout linearLayout;
						FancyShowCaseView secondPart, thirdPart, fourthPart, firstPart;

						try {
							// Cogemos la tarjeta del primer perfil
							linearLayout = (LinearLayout) profileGrid.getChildAt(0);
							// The first child of the first cell's layout is taken as the card; any
							// exception here or while building the tour is caught and logged
							// below.
							tourProfile = (CardView) linearLayout.getChildAt(0);

							// The second step points at the first card's timed-activation button.
							markView = tourProfile.findViewById( R.id.imageViewTimedActivation );

							// Presentamos la tarjeta del perfil inicial
							firstPart = new FancyShowCaseView.Builder( getActivity() )
									.focusOn(tourProfile)
									.focusShape(FocusShape.ROUNDED_RECTANGLE)
									.title(getString(R.string.thisIsAnSoundProfile) )
									.disableFocusAnimation()
									.fitSystemWindows(true)
									.backgroundColor( ContextCompat.getColor( getContext(), R.color.showCaseColor) )
									.build();

							// Presentamos el botón de activación temporizada
							secondPart = new FancyShowCaseView.Builder( getActivity() )
									.focusOn(markView)
									.focusShape(FocusShape.CIRCLE)
									.title(getString( R.string.ShowCaseMessage_TapAndHoldToEdit ) )
									.disableFocusAnimation()
									.fitSystemWindows(true)
									.backgroundColor( ContextCompat.getColor( getContext(), R.color.showCaseColor) )
									.build();

							// Círculo en el extremo derecho de la barra de acciones
							padding = getActionBarSize(getContext()) / 2;
							// Circles of radius 150 at half the action bar height from the top
							// edge. With a 112-pixel bar and a 1080-pixel wide screen, padding is
							// 56, so this circle is at (1024, 56) and the next one at (56, 56).
							thirdPart = new FancyShowCaseView.Builder( getActivity() )
									.focusCircleAtPosition(SoundProfileHelper.getScreenWidth( getActivity() ) - padding, padding, 150)
									.focusShape(FocusShape.CIRCLE)
									.title(getString(R.string.ShowCaseMessage_WearableNotificationsConfiguration) )
									.disableFocusAnimation()
									.fitSystemWindows(true)
									.backgroundColor( ContextCompat.getColor( getContext(), R.color.showCaseColor) )
									.build();

							// Círculo en el extremo izquierdo de la barra de acciones
							fourthPart = new FancyShowCaseView.Builder( getActivity() )
									.focusCircleAtPosition(padding, padding, 150)
									.focusShape(FocusShape.CIRCLE)
									.title(getString(R.string.ShowCaseMessage_CalendarButton) )
									.disableFocusAnimation()
									.fitSystemWindows(true)
									.backgroundColor( ContextCompat.getColor( getContext(), R.color.showCaseColor) )
									.build();


							// The queue shows its four steps in the order they are added.
							showcase = new FancyShowCaseQueue()
									.add(firstPart)
									.add(secondPart)
									.add(thirdPart)
									.add(fourthPart);

							// Runs when the last step is dismissed; the preference is stored only
							// while the fragment still has a context and an activity.
							showcase.setCompleteListener(new OnCompleteListener() {
								@Override
								public void onComplete() {
									// Clearing these first lets throttleClick work again and lets
									// onStop skip the cancel.
									showcaseRunning = false;
									showcase = null;

									if( getContext() == null ) {
										// No hacemos nada
									} else {
										if( getActivity() == null ) {
											// No hacemos nada
										} else {
											// Storing false stops the tour from ever starting
											// again; the value is read back and logged to confirm
											// the write.
											PreferenceHelper.storeBoolean(getContext(), "bHayQueMostrarShowcaseViewParafragMostrarPerfiles", false);
											boolean bHayQueMostrarShowcaseViewParafragMostrarPerfiles = PreferenceHelper.readBoolean(getContext(), "bHayQueMostrarShowcaseViewParafragMostrarPerfiles", true);
											logger.writeLine("Se establece el valor de bHayQueMostrarShowcaseViewParafragMostrarPerfiles. Ahora es " + bHayQueMostrarShowcaseViewParafragMostrarPerfiles);
										}
									}
								}
							});
							// showcaseRunning is set only after show() returns; if show() throws,
							// the catch block logs the error and the flag stays false.
							showcase.show();
							showcaseRunning = true;
						}
						catch(Exception e ) {
							// Errors while building or showing the tour are only logged, and the
							// screen carries on without it.
							logger.writeLine( "MostrarShowcaseView: " + e );
						}
					}
				});
			}
		};
		thread.start();
	}


	// Solamente deja pasar un click por cada dos segundos; en el primero se muestra un aviso
	public boolean throttleClick() {
		// Returns true when a click should be ignored. While the tour is running every click
		// passes. Otherwise a click within 2 seconds of the last toast is ignored: with the toast
		// at 10 000 ms, a click at 11 500 ms gives 12 000 > 11 500, so it is ignored.
		if( showcaseRunning == true )
			return false;

		if( lastWarningTime + 2000 > System.currentTimeMillis() )
			return true;

		// Outside the 2-second window the toast is shown, the time is stored, and this click is
		// allowed.
		SoundProfileHelper.showShortToast( getContext(), getString( R.string.simpleTap ) );
		lastWarningTime = System.currentTimeMillis();
		return false;
	}


	/**
	 * Handles the results of the activities this fragment starts with request codes 2, 3, 4321 and
	 * 4322; every branch for codes 2 and 3 returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Activar perfil hasta una hora
		if (requestCode == 2)
			if( resultCode == actActivarPerfilHastaUnaHora.RESULT_PERFIL_ACTIVADO ) {
				// The profile was activated, so the highlight set when the button was tapped is
				// kept.
				return;
			} else
			if( resultCode == actActivarPerfilHastaUnaHora.RESULT_DEFAULT ) {
				// The activity returned without activating, so the highlight goes back to the
				// profile settings reports as active.
				highlightProfile(settings.getProfileActivated() );		// Marcamos la tarjeta
				return;
			} else
				return;

		// Activar perfil hasta la alarma
		if( requestCode == 3 )
			if( resultCode == actActivarPerfilHastaAlarma.resultFinished ) {
				// The activity returned resultFinished, so the new highlight is kept, as it is for
				// a one-hour activation.
				return;
			} else
			if( resultCode == actActivarPerfilHastaUnaHora.RESULT_DEFAULT ) {
				highlightProfile(settings.getProfileActivated() );		// Marcamos la tarjeta
				return;
			} else
				return;

		// Si se ha seleccionado actividad:Ordenar perfiles
		if( requestCode == 4322 )
			if( resultCode == Activity.RESULT_OK ) {
				// Reloads profiles in their saved order; any text in SoundProfile.errorLog is
				// logged and also shown in a dialog.
				actMenuInicio.profiles = SoundProfile.loadAllProfiles( getContext() );
				if( SoundProfile.errorLog.length() > 0 ) {
					logger.writeLine( SoundProfile.errorLog );
					SoundProfileHelper.showMessageDialog( getActivity(), SoundProfile.errorLog );
				}
				refreshProfileGrid();
			}
		// Compra de suscripción
		if( requestCode == 4321 )
			if( resultCode == Activity.RESULT_OK ) {
				// Settings are reloaded first so the subscription flags are current when the
				// profiles and their limits are read again.
				settings.load();

				logger.writeLine("En ACTIVITY_RESULT_COMPRAR_SUSCRIPCION, bSubscripcionMasPerfiles=" + settings.subMoreProfiles + ", bSubscripcionTarifaPlana=" + settings.subFlatRate );

				actMenuInicio.profiles = SoundProfile.loadAllProfiles( getContext() );		// Recargamos los perfiles. Podrían haber entrado perfiles que antes estaban restringidos
				refreshProfileGrid();
			}
	}


	/**
	 * Gives callers outside the fragment the current state of the showcaseRunning flag.
	 */
	public boolean isShowcaseRunning() {
		if( showcaseRunning )
			return true;
		return false;
	}


	// Adaptador de las tarjetas de perfiles del GridView
	public class ProfileAdapter extends BaseAdapter {
		
		/**
		 * The adapter reads displayOptions, selectedProfileId, animationStartTime and the click
		 * listeners of the outer fragment, so it must be used while the fragment is attached.
		 */
		public Context context;
		public ArrayList profiles;
		public LayoutInflater inflater;

		
		/**
		 * The list is kept by reference; refreshProfileGrid passes either the shared profile list
		 * or its own copy with the scheduler card added.
		 */
		public ProfileAdapter(Context context, ArrayList profiles ) {
			this.context = context;
			this.profiles = profiles;
			inflater = LayoutInflater.from(context);
		}


		// Rellenamos la tirilla de información de cada uno de los perfiles
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds a new card for every position and ignores convertView. It chooses the layout,
			// fills in name, icon and buttons, colours the card and sets its listeners, and adds
			// the fade-in while the grid is new.
			int iconId;
			CardView tourProfile;
			SoundProfile profile;
			TextView texto;
			ImageView linearlayout, timedActivation, editActivation;
			LinearLayout linearLayout;

			// Each item is taken directly from the profile list; getItem is not used to read it.
			profile = (SoundProfile) profiles.get( position );
			if( profile.profileId == -2147483647 )
				return createAddProfileView();

			// The layout depends on layoutSize and columnCount. For example, size 4 with 2 columns
			// uses the medium two-column layout, while size 3 with 1 column and any unknown size
			// use the default item layout.
			switch( displayOptions.layoutSize ) {
				case 4:		// Botones medianos
					switch( displayOptions.columnCount ) {
						case 1: iconId = R.layout.frag_cls_principal_item_med_one_col;
							break;
						case 2: iconId = R.layout.frag_cls_principal_item_med_two_cols;
							break;
						default: iconId = R.layout.frag_cls_principal_item;
							break;
					}
					break;
				case 2:	// Botones más pequeños
					switch( displayOptions.columnCount ) {
						case 1: iconId = R.layout.frag_cls_principal_item_small_one_col;
							break;
						case 2: iconId = R.layout.frag_cls_principal_item_small_two_cols;
							break;
						default: iconId = R.layout.frag_cls_principal_item;
							break;
					}
				break;
			case 3:	// Botones más grandes
				switch( displayOptions.columnCount ) {
					case 2: iconId = R.layout.frag_cls_principal_item_big_two_cols;
						break;
					default: iconId = R.layout.frag_cls_principal_item;
						break;
				}
				break;
				default:
					iconId = R.layout.frag_cls_principal_item;
					break;
			}


			// The card is inflated with the grid as parent for its layout parameters but is not
			// attached to it; the GridView adds it.
			linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate( iconId, profileGrid, false );

			tourProfile = linearLayout.findViewById( R.id.cardViewPerfil );
			tourProfile.setTag( profile );
			// Only the first card built after the fragment's creation is stored, because later
			// refreshes find the field already set.
			if( firstProfileCard == null )
				firstProfileCard = tourProfile;

			linearlayout = tourProfile.findViewById( R.id.imageView1 );
			linearlayout.setImageResource( profile.iconRes );

			texto = tourProfile.findViewById( R.id.textViewPerfil );
			texto.setText( profile.profileName );

			timedActivation = tourProfile.findViewById( R.id.imageViewTimedActivation );
			timedActivation.setTag(profile);
			if( displayOptions.showTemporizar == true )
				timedActivation.setVisibility( View.VISIBLE );
			else
				timedActivation.setVisibility( View.GONE );
			// firstMarkView is recorded only while the timed-activation buttons are visible.
			if( displayOptions.showTemporizar == true )
				if( firstMarkView == null )
					firstMarkView = timedActivation;

			editActivation = tourProfile.findViewById( R.id.imageViewEditActivation );
			editActivation.setTag(profile);
			if( displayOptions.showHastaAlarma == true )
				editActivation.setVisibility( View.VISIBLE );
			else
				editActivation.setVisibility( View.GONE );


			// Unlocked cards get the current-profile or normal colour, compared against
			// selectedProfileId, and all three click handlers.
			if( profile.overLimit == false ) {
				if (profile.profileId == selectedProfileId) {
					tourProfile.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilActual));
					tintCard(tourProfile, Color.WHITE);
				} else {
					tourProfile.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilEnTarea));
					tintCard(tourProfile, Color.BLACK);
				}


				// Configuramos el onClickListener para la tarjeta y para los controles
				tourProfile.setOnClickListener(onCardClick);
				timedActivation.setOnClickListener(onTimedClick);
				editActivation.setOnClickListener(onEditClick);
			} else {	// El perfil está bloqueado
				tourProfile.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilBloqueado));		// Perfil bloqueado
				tintCard( tourProfile, Color.WHITE );
				// The tag is cleared after tintCard, which needs the profile. With a null tag,
				// highlightProfile skips this card and onCardClick ignores it; the click goes to
				// onLockedClick instead.
				tourProfile.setTag(null);

				tourProfile.setOnClickListener(onLockedClick);		// Si se hace click sobre un perfil bloqueado, se muestra un mensaje para suscribirse
			}


			// Mostramos la animación de aparición de los perfiles, solamente durante el primer medio segundo tras crear la vista
			if( System.currentTimeMillis() - animationStartTime < 500 ) {
				// Read from preferences, with 1000 ms as the default when the menu has never set
				// it.
				long duration;

				duration = PreferenceHelper.readLong( getContext(), "lDuracionDeLaAnimacionDePerfiles", 1000 );
				if( duration > 0 ) {
					Animation fadeInAnimation;

					fadeInAnimation = new AlphaAnimation(0, 1); // Fade in
					fadeInAnimation.setDuration( duration );
					// Each card starts a tenth of the duration later than the previous one: with
					// 1000 ms, the card at position 3 starts after 300 ms and then fades in over
					// 1000 ms.
					fadeInAnimation.setStartOffset((duration / 10) * position);
					tourProfile.startAnimation(fadeInAnimation);
				}
			}


			return linearLayout;
		}


		/**
		 * Builds the scheduler card with the same layout choice as getView. Its tag is a new
		 * profile with the marker id, so onCardClick treats a tap on it as applying the scheduler.
		 */
		private LinearLayout createAddProfileView() {		// Creamos la tarjeta especial para aplicar el planificador
			TextView texto;
			ImageView markView;
			SoundProfile profile;
			int iconId;
			LinearLayout linearLayout2;
			CardView tourProfile;

			profile = new SoundProfile();
			profile.profileId = -2147483647;

			// This switch repeats the one in getView, so the scheduler card has the same size and
			// shape as the profile cards.
			switch( displayOptions.layoutSize ) {
				case 4:		// Botones medianos
					switch( displayOptions.columnCount ) {
						case 1: iconId = R.layout.frag_cls_principal_item_med_one_col;
							break;
						case 2: iconId = R.layout.frag_cls_principal_item_med_two_cols;
							break;
						default: iconId = R.layout.frag_cls_principal_item;
							break;
					}
					break;
				case 2:	// Botones más pequeños
					switch( displayOptions.columnCount ) {
						case 1: iconId = R.layout.frag_cls_principal_item_small_one_col;
							break;
						case 2: iconId = R.layout.frag_cls_principal_item_small_two_cols;
							break;
						default: iconId = R.layout.frag_cls_principal_item;
							break;
					}
					break;
				case 3:	// Botones más grandes
					switch( displayOptions.columnCount ) {
						case 2: iconId = R.layout.frag_cls_principal_item_big_two_cols;
							break;
						default: iconId = R.layout.frag_cls_principal_item;
							break;
					}
					break;
				default:
					iconId = R.layout.frag_cls_principal_item;
					break;
			}

			linearLayout2 = (LinearLayout) getActivity().getLayoutInflater().inflate( iconId, profileGrid, false );

			// Configuramos la tarjeta con el nombre y el icono
			tourProfile = linearLayout2.findViewById( R.id.cardViewPerfil );
			tourProfile.setTag( profile );

			ImageView linearlayout;
			linearlayout = tourProfile.findViewById( R.id.imageView1 );
			linearlayout.setImageResource(R.drawable.ic_action_add_2);

			texto = tourProfile.findViewById( R.id.textViewPerfil );
			texto.setText( getString(R.string.aplicarPlanificador) );

			// Both action buttons are hidden on the scheduler card, so only a tap on the card
			// itself does anything.
			markView = tourProfile.findViewById( R.id.imageViewTimedActivation );
			markView.setTag(profile);
			markView.setVisibility( View.GONE );
			markView = tourProfile.findViewById( R.id.imageViewEditActivation );
			markView.setVisibility( View.GONE );

			tourProfile.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.PerfilEnTarea));
			tintCard( tourProfile, Color.BLACK );

			// Configuramos el onClickListener para la tarjeta
			tourProfile.setOnClickListener(onCardClick);


			// The card gets the normal colour and black content because it is never the active
			// profile.
			return linearLayout2;
		}


		/**
		 * The count is the size of the list passed in, including the scheduler card when
		 * refreshProfileGrid added it.
		 */
		@Override
		public int getCount() {
			return profiles.size();
		}

		
		/**
		 * Every position reports id 0.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
		@Override
		public Object getItem(int position) {
			return null;
		}
	}

}
