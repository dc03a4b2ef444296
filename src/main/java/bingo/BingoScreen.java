/*
 * Drives the dialogs shown over the owner's board as a small state machine. A state number picks
 * the dialog: 0 for options, 2 for info, 8 for a page and 9 for exit. start() shows the board and
 * has drawState open the dialog for the current state, and updateState, run from onUpdate each
 * frame, polls that dialog's button variables and acts on them. Changing state while shown goes
 * through stop(), the field update and start(), so the old dialog closes and the new one is drawn.
 * The activated and running flags gate start, stop and polling, and a header source handle opened
 * in attach() is kept in step with them.
 */
package bingo;

import app.AppConfig;
import app.Handle;
import app.Input;
import app.Lifecycle;
import app.Observer;
import app.Page;
import app.Poller;
import app.Screen;
import app.Source;
import neat.Layout;
import neat.Value;
import neat.Values;
import neat.system.KeyEvent;
import neat.system.Launcher;
import neat.system.PointerEvent;
import neat.system.Pool;
import zylom.ZylomDataGather;

///////////////////////////////////////////////////////////////////////
//  Controls the dialogs shown over the game board.
///////////////////////////////////////////////////////////////////////
public class BingoScreen extends PooledBase implements Lifecycle,
        Observer, Input, Poller {
	// Id of the handle opened in attach().
	private Value handleId = null;
	
	/**
	 * Set true by activate(); until then start, stop, updateState and closeIfRunning return at
	 * once.
	 */
	private boolean activated;
	/**
	 * True from start() until stop(); isRunning() reports true only when this and activated both
	 * hold.
	 */
	private boolean running;
	/**
	 * Cleared in activate() and passed to the handle's setPending in attach(); nothing else here
	 * changes it.
	 */
	private boolean pending;

	// Dialog to show: 0, 2, 8 or 9.
	private int		state;
	/**
	 * Picks the info dialog for state 2: 0 is drawn only when links are enabled, 1 and 2 are never
	 * drawn, and any other value is drawn.
	 */
	private int 	stateArg;
	/**
	 * Written to the info dialog's flag variable as the button true or false value.
	 */
	private boolean	stateFlag;

	// Page to open the next time state 8 is drawn.
	private Page 	pendingItem = null;
	/**
	 * When true, state 8 opens the page even if isPageAllowed() is false and skips the index
	 * availability check.
	 */
	private boolean pendingFlag;

	///////////////////////////////////////////////////////////////////////
	//  Set the content; it must be a BingoScreenData.
	///////////////////////////////////////////////////////////////////////
	protected void setContent(Screen screen) {
		// The content is stored before the type check, so a wrong type throws with strings[0]
		// followed by the screen after super already holds it.
		super.setContent(screen);
		if (!(screen instanceof BingoScreenData))
			throw new RuntimeException(strings[0] + screen);
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public void onEnter() {
		// attach() detaches any earlier handle first, so entering again does not leave two
		// handles.
		attach();
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public void onUpdate(int deltaTimeMs) {
		// The elapsed time is not used; each update only polls the buttons of the current dialog.
		updateState();
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public void onReset() {}

	///////////////////////////////////////////////////////////////////////
	//  Open the handle for the header source and register with it.
	///////////////////////////////////////////////////////////////////////
	public void attach() {
		// Closing the previous handle first keeps this object from listening to two handles after
		// repeated attach calls.
		detach();
		BingoScreenData content = (BingoScreenData)this.getContent();
		// With no header sprite no handle is opened and handleId stays null, so stop() and
		// drawState skip their handle updates.
		if (content.headerSprite != null) {
			Layout layout = content.headerSprite.getLayout();
			if (!(layout instanceof Source))
				throw new RuntimeException(strings[2] + layout);
			// handleId holds its own copy of the layout key; detach() and onHandleRemoved release
			// it, and it is used to find the handle again by id.
			this.handleId = layout.getKey().copy();
			Source resource = (Source)layout;
			// openHandle may return null; handleId is still set, so detach() will look it up, find
			// nothing and just release the id.
			Handle handle = (Handle) resourceLoader.openHandle(resource);
			if (handle != null) {
				handle.addListener(this);
				// A new handle takes on the current activated, running and pending flags.
				handle.setIdle(this.activated);
				handle.setRunning(this.running);
				handle.setPending(this.pending);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public void onHandleAdded(Handle handle) {}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public void onHandleUpdated(Handle handle) {}

	///////////////////////////////////////////////////////////////////////
	//  Forget our handle once it is removed.
	///////////////////////////////////////////////////////////////////////
	public void onHandleRemoved(Handle handle) {
		// Removal of any other handle is ignored; after a match handleId is null, so detach() and
		// the handle updates in stop() and drawState skip it.
		if (handle.getId().equals(this.handleId)) {
			this.handleId.release();
			this.handleId = null;
		}
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public void detach() {
		// A second call finds handleId null and does nothing, so detach() can be called
		// repeatedly.
		if (this.handleId != null) {
			// Only the id is kept, so the handle is looked up again; if it is already gone only
			// the id is released.
			Handle handle = (Handle) resourceLoader.findHandle(this.handleId);
			if (handle != null) {
				handle.removeListener(this);
				resourceLoader.closeHandle(handle);
			}
			this.handleId.release();
			this.handleId = null;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Set the screen mode.
	///////////////////////////////////////////////////////////////////////
	public void setState(int newState) {
		// State 2 is entered only through setStateAndFlag, which also sets stateArg and stateFlag,
		// so a bare setState(2) is ignored.
		if (newState == 2)
			return;

		// If shown, stop() closes the current dialog and start() draws the new one; when hidden
		// only the field changes and a later start() draws it.
		boolean active = this.running && this.activated;
		if (active)
			stop();
		this.state = newState;
		if (active)
			start();
	}

	///////////////////////////////////////////////////////////////////////
	//  Set up for one of the extra dialogs.
	///////////////////////////////////////////////////////////////////////
	public void setStateAndFlag(int index, boolean flag) {
		// Same stop, change and start pattern as setState, so an open dialog is swapped for the
		// info dialog at once.
		boolean active = this.running && this.activated;
		if (active)
			stop();
		this.state = 2;
		this.stateArg = index;
		this.stateFlag = flag;
		if (active)
			start();
	}

	///////////////////////////////////////////////////////////////////////
	//  Switch to state 8 with the owner's next page.
	///////////////////////////////////////////////////////////////////////
	public boolean showNextPage() {
		// Get the page to show.
		Page page = getOwner().getNextPage();
		// With no next page the fallback page's layout is used; if neither exists it returns false
		// and leaves state and pendingItem unchanged.
		if (page == null) {
			BingoScreenData content = (BingoScreenData)this.getContent();
			if (content.fallbackPage == null)
				return false;
			// The fallback sprite's layout is cast to Page and must be one.
			page = (Page)content.fallbackPage.getLayout();
			if (page == null)
				return false;
		}

		boolean active = this.running && this.activated;
		if (active)
			stop();
		this.state = 8;
		// A page from an earlier call that was never drawn is released before being replaced;
		// drawState clears this field when it takes the page.
		if (this.pendingItem != null)
			this.pendingItem.release();
		this.pendingItem = page;
		// Always cleared here, so a next page must pass isPageAllowed() and the index check.
		this.pendingFlag = false;
		if (active)
			start();
		return true;
	}

	///////////////////////////////////////////////////////////////////////
	//  Switch to state 8 with the owner's queued page; the flag shows it
	//  without the usual checks.
	///////////////////////////////////////////////////////////////////////
	public boolean showQueuedPage(boolean flag) {
		// Get the page to show.
		Page page = getOwner().getQueuedPage();
		// Same steps as showNextPage, but with the owner's queued page and the caller's flag.
		if (page == null) {
			BingoScreenData content = (BingoScreenData)this.getContent();
			if (content.fallbackPage == null)
				return false;
			page = (Page)content.fallbackPage.getLayout();
			if (page == null)
				return false;
		}

		boolean active = this.running && this.activated;
		if (active)
			stop();
		this.state = 8;
		if (this.pendingItem != null)
			this.pendingItem.release();
		this.pendingItem = page;
		// True lets drawState open this page whether or not it is allowed or its index is
		// available.
		this.pendingFlag = flag;
		if (active)
			start();
		return true;
	}

	///////////////////////////////////////////////////////////////////////
	//  Make the board visible.
	///////////////////////////////////////////////////////////////////////
	public void start() {
		// Both guards make start() do nothing before activate() or when already running.
		if (!this.activated)
			return;
		if (this.running)
			return;
		// Set before drawState, which closes the dialog and returns false when running is false.
		this.running = true;
		getOwner().showBoard();
		// If nothing was drawn, for example no board, an ignored info index, a refused page or an
		// unknown state, stop() hides the board again so it is not left shown with no dialog.
		if (!drawState())
			stop();
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	public boolean isRunning() {
		return this.activated && this.running;
	}

	///////////////////////////////////////////////////////////////////////
	//  Hide the board and close its dialog.
	///////////////////////////////////////////////////////////////////////
	public void stop() {
		if (!this.activated)
			return;
		if (!this.running)
			return;
		// Cleared first, so a nested start() or stop() during hideBoard sees the board as hidden.
		this.running = false;
		getOwner().hideBoard();
		closeDialog();
		// While hidden the handle is marked idle and not running; drawState marks it not idle.
		if (this.handleId != null) {
			Handle handle = (Handle) resourceLoader.findHandle(this.handleId);
			if (handle != null) {
				handle.setRunning(false);
				handle.setIdle(true);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Draw the current screen.
	///////////////////////////////////////////////////////////////////////
	private boolean drawState() {
		// Without a board nothing can be drawn; start() then stops again.
		Board board = getOwner().getBoard();
		if (board == null)
			return false;

		// Not running: just close the board's dialog.
		if (!this.running) {
			closeDialog();
			return false;
		}
		
		BingoScreenData content = (BingoScreenData)this.getContent();
		boolean changed = false;
		// The fade stays at 1.0 and is applied only when a dialog was opened.
		float fade = 1.0F;
		switch (this.state) {
		case 0:	// Main dialog with the option controls.
			// Open the page's dialog.
			board.openDialog(content.optionsPage);
			if (content.optionsVariable != null) {
				// The options switch shows true only when the loader is not restricted and options
				// are enabled in AppConfig.
				boolean optionsOn = !resourceLoader.isRestricted()
						&& AppConfig.optionsEnabled;
				board.setDialogValue(content.optionsVariable, optionsOn ? Variables.VARIABLE__BUTTON__TRUE
						: Variables.VARIABLE__BUTTON__FALSE);
			}
			if (!resourceLoader.isRestricted()) {
				// With no saved state no option values are written to the dialog.
				ScreenState savedState = getOwner().getScreenState();
				if (savedState != null) {
					// Show the saved option settings.
					if (content.soundVariable != null)
						board.setDialogValue(content.soundVariable, savedState.soundOn ? Variables.VARIABLE__BUTTON__TRUE
								: Variables.VARIABLE__BUTTON__FALSE);
					if (content.secondOptionVariable != null)
						board.setDialogValue(content.secondOptionVariable, savedState.secondOption ? Variables.VARIABLE__BUTTON__TRUE
								: Variables.VARIABLE__BUTTON__FALSE);
					if (content.thirdOptionVariable != null)
						board.setDialogValue(content.thirdOptionVariable, savedState.thirdOption ? Variables.VARIABLE__BUTTON__TRUE
								: Variables.VARIABLE__BUTTON__FALSE);
					if (content.fourthOptionVariable != null)
						board.setDialogValue(content.fourthOptionVariable, savedState.fourthOption ? Variables.VARIABLE__BUTTON__TRUE
								: Variables.VARIABLE__BUTTON__FALSE);
				}
			}
			// Commit follows all value writes so the dialog shows them together.
			board.commit();
			changed = true;
			break;

		case 2: // Draw one of the extra info dialogs based on stateArg.
			// Example: stateArg 0 with linksEnabled false sets ignore, nothing opens, changed
			// stays false and start() then stops; stateArg 3 is drawn.
			boolean ignore = false;
			switch (this.stateArg) {
			case 0:
				ignore = !AppConfig.linksEnabled;
				break;
			case 1:
			case 2:
				ignore = true;
				break;
			}
			if (!ignore) {
				// Open the page's dialog.
				board.openDialog(content.infoPage);
				if (content.infoIndexVariable != null) {
					// The index value made here is released once it has been passed to the dialog.
					Value indexValue = Values.fromInt(this.stateArg);
					board.setDialogValue(content.infoIndexVariable, indexValue);
					indexValue.release();
				}
				if (content.infoFlagVariable != null)
					board.setDialogValue(content.infoFlagVariable, this.stateFlag ? Variables.VARIABLE__BUTTON__TRUE
							: Variables.VARIABLE__BUTTON__FALSE);
				board.commit();
				changed = true;
			}
			break;

		case 8: // Open the pending page if allowed.
			// The page is taken and the field cleared, so each page is drawn at most once; below
			// it is either handed to the board or released.
			Page page = this.pendingItem;
			this.pendingItem = null;
			// Example: isPageAllowed() false and pendingFlag false skip to the release below, so
			// nothing opens and start() stops.
			if (getOwner().isPageAllowed() || this.pendingFlag) {
				boolean start = true;
				if (!this.pendingFlag) {
					// Unless forced, the page's index must be available.
					if (content.indexVariable != null && page != null
							&& page.properties != null) {
						Value indexValue = page.properties
								.get(content.indexVariable);
						if (indexValue != null) {
							// A missing or negative index leaves start true and the page opens;
							// index 3 makes the result isAvailable(3).
							int index = Values.toInt(indexValue, -1);
							if (index >= 0)
								start = getOwner().isAvailable(index);
						}
					}
				}
				if (start) {
					// The board takes over the page.
					board.openDialog(page);
					if (content.confirmVariable != null)
						board.setDialogValue(content.confirmVariable, Variables.VARIABLE__BUTTON__FALSE);
					if (content.statusVariable != null)
						board.setDialogValue(content.statusVariable, getOwner().getStatusValue());
					board.commit();
					changed = true;
					// The break skips the release below, since the board now holds the page.
					break;
				}
			}
			// A refused page is released here; a null page is skipped.
			if (page != null)
				page.release();
			break;

		case 9: // Screen shown before exiting.
			board.openDialog(content.exitPage);
			board.commit();
			changed = true;
			break;
		}
		if (changed)
			board.setFade(fade);
		// The board is refreshed even when no dialog opened.
		board.refresh();
		// While a dialog is shown the handle is marked neither idle nor running.
		if (this.handleId != null) {
			Handle handle = (Handle) resourceLoader.findHandle(this.handleId);
			if (handle != null) {
				handle.setRunning(false);
				handle.setIdle(false);
			}
		}
		return changed;
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	private void updateState() {
		// Polling happens only when activated and shown; unknown states poll nothing.
		if (!this.activated)
			return;
		if (!this.running)
			return;
		// Handle user input on the current screen or dialog.
		switch (this.state) {
		case 0:
			handleMainButtons();
			break;

		case 2:
			handleInfoButtons();
			break;

		case 8:
			handlePageButtons();
			break;

		case 9:
			handleExitButtons();
			break;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Handle button presses for the main dialog.
	///////////////////////////////////////////////////////////////////////
	private void handleMainButtons() {
		// With no board there is nothing to poll this frame.
		Board board = getOwner().getBoard();
		if (board == null)
			return;

		BingoScreenData content = (BingoScreenData)getContent();
		// Check the action chosen on the dialog.
		if (content.actionPanel != null) {
			// Presence is tested on actionPanel, but the value read is actionVariable.
			Value dialogValue = board.getDialogValue(content.actionVariable);
			if (dialogValue != null) {
				// The ball action resets the action variable to strings[1] so it is not handled
				// again next frame and stops. Unrestricted, it launches the saved start target if
				// set; restricted, it shows the next page and starts again.
				if (dialogValue.equals(content.ballSprite)) {
					Value resetValue = Value
							.fromString(strings[1]);
					board.setDialogValue(content.actionVariable,
							resetValue);
					resetValue.release();
					stop();
					if (!resourceLoader.isRestricted()) {
						ScreenState savedState = getOwner().getScreenState();
						if (savedState.startTarget != null) {
							getOwner().prepareLaunch();
							((Launcher) resourceLoader
									.getService(Launcher.SERVICE))
									.open(savedState.startTarget);
						}
					} else {
						showNextPage();
						start();
					}
					return;
				}
				// The ignored action is left unreset and falls through to the OK and Cancel
				// checks.
				if (!dialogValue.equals(content.ignoredAction)) {
					// When links are disabled the link action is reset but nothing opens, and the
					// OK and Cancel checks still run.
					if (dialogValue.equals(content.linkAction)) {
						Value resetValue = Value
								.fromString(strings[1]);
						board.setDialogValue(content.actionVariable,
								resetValue);
						resetValue.release();
						if (AppConfig.linksEnabled) {
							ScreenState savedState = getOwner().getScreenState();
							if (savedState.defaultTarget != null) {
								getOwner().prepareLaunch();
								((Launcher) resourceLoader
										.getService(Launcher.SERVICE))
										.open(savedState.defaultTarget);
							}
							return;
						}
					} else if (dialogValue.equals(content.applyAction)) {
						Value resetValue = Value
								.fromString(strings[1]);
						board.setDialogValue(content.actionVariable,
								resetValue);
						resetValue.release();
						// Each option reads true only when its control equals the button true
						// value; sound also sets the mute, and the settings are then saved.
						if (!resourceLoader.isRestricted()) {
							ScreenState savedState = getOwner().getScreenState();
							if (content.soundVariable != null) {
								// Save the sound setting and update mute.
								dialogValue = board.getDialogValue(content.soundVariable);
								savedState.soundOn = Variables.VARIABLE__BUTTON__TRUE
										.equals(dialogValue);
								ZylomDataGather.GetHelper()
										.setMuted(!savedState.soundOn);
							}
							if (content.secondOptionVariable != null) {
								dialogValue = board.getDialogValue(content.secondOptionVariable);
								savedState.secondOption = Variables.VARIABLE__BUTTON__TRUE
										.equals(dialogValue);
							}
							if (content.thirdOptionVariable != null) {
								dialogValue = board.getDialogValue(content.thirdOptionVariable);
								savedState.thirdOption = Variables.VARIABLE__BUTTON__TRUE
										.equals(dialogValue);
							}
							if (content.fourthOptionVariable != null) {
								dialogValue = board.getDialogValue(content.fourthOptionVariable);
								savedState.fourthOption = Variables.VARIABLE__BUTTON__TRUE
										.equals(dialogValue);
							}
							if (content.fifthOptionVariable != null) {
								dialogValue = board.getDialogValue(content.fifthOptionVariable);
								savedState.fifthOption = Variables.VARIABLE__BUTTON__TRUE
										.equals(dialogValue);
							}
							getOwner().saveSettings();
						}
						// If the owner can exit, zero exit screens exit at once; otherwise the
						// exit dialog (state 9) is shown. If it cannot exit, the OK and Cancel
						// checks still run.
						if (getOwner().canExit()) {
							if (getOwner().getExitScreenCount() == 0) {
								getOwner().exit();
								return;
							}
							// Stopping first makes setState see the dialog as hidden, so it only
							// changes state and start() then draws the exit dialog.
							stop();
							setState(9);
							start();
							return;
						}
					}
				}
			}
		}
		// OK button: save the options and close.
		if (content.okButton != null) {
			// OK is reset to false so it fires once, saves the options the same way as the apply
			// action, then hides the dialog.
			Value dialogValue = board.getDialogValue(content.okButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.okButton,
						Variables.VARIABLE__BUTTON__FALSE);
				if (!resourceLoader.isRestricted()) {
					ScreenState savedState = getOwner().getScreenState();
					if (content.soundVariable != null) {
						// Store sound setting and update mute.
						dialogValue = board.getDialogValue(content.soundVariable);
						savedState.soundOn = Variables.VARIABLE__BUTTON__TRUE
								.equals(dialogValue);
						ZylomDataGather.GetHelper()
								.setMuted(!savedState.soundOn);
					}
					if (content.secondOptionVariable != null) {
						dialogValue = board.getDialogValue(content.secondOptionVariable);
						savedState.secondOption = Variables.VARIABLE__BUTTON__TRUE
								.equals(dialogValue);
					}
					if (content.thirdOptionVariable != null) {
						dialogValue = board.getDialogValue(content.thirdOptionVariable);
						savedState.thirdOption = Variables.VARIABLE__BUTTON__TRUE
								.equals(dialogValue);
					}
					if (content.fourthOptionVariable != null) {
						dialogValue = board.getDialogValue(content.fourthOptionVariable);
						savedState.fourthOption = Variables.VARIABLE__BUTTON__TRUE
								.equals(dialogValue);
					}
					if (content.fifthOptionVariable != null) {
						dialogValue = board.getDialogValue(content.fifthOptionVariable);
						savedState.fifthOption = Variables.VARIABLE__BUTTON__TRUE
								.equals(dialogValue);
					}
					getOwner().saveSettings();
				}
				stop();
			}
		}
		// Cancel button: close without saving.
		if (content.cancelButton != null) {
			// Cancel hides without touching the saved state; if OK fired in the same frame this
			// stop() finds running false and does nothing.
			Value dialogValue = board.getDialogValue(content.cancelButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.cancelButton,
						Variables.VARIABLE__BUTTON__FALSE);
				stop();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Handle button presses for the extra dialogs.
	///////////////////////////////////////////////////////////////////////
	private void handleInfoButtons() {
		// Each button is reset to false before acting so one press is handled once; close stops,
		// but the link checks below still run in that frame.
		Board board = getOwner().getBoard();
		if (board == null)
			return;

		BingoScreenData content = (BingoScreenData)getContent();
		if (content.closeButton != null) {
			Value dialogValue = board.getDialogValue(content.closeButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.closeButton, Variables.VARIABLE__BUTTON__FALSE);
				stop();
			}
		}
		if (content.linkButton != null) {
			Value dialogValue = board.getDialogValue(content.linkButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.linkButton, Variables.VARIABLE__BUTTON__FALSE);
				ScreenState savedState = getOwner().getScreenState();
				if (savedState.defaultTarget != null) {
					getOwner().prepareLaunch();
					((Launcher) resourceLoader.getService(Launcher.SERVICE)).open(savedState.defaultTarget);
				}
			}
		}
		if (content.secondLinkButton != null) {
			Value dialogValue = board.getDialogValue(content.secondLinkButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.secondLinkButton, Variables.VARIABLE__BUTTON__FALSE);
				ScreenState savedState = getOwner().getScreenState();
				// The second link opens its own target if set and otherwise falls back to the
				// default target; the third link does the same.
				if (savedState.secondTarget != null) {
					getOwner().prepareLaunch();
					((Launcher) resourceLoader.getService(Launcher.SERVICE))
							.open(savedState.secondTarget);
				} else if (savedState.defaultTarget != null) {
					getOwner().prepareLaunch();
					((Launcher) resourceLoader.getService(Launcher.SERVICE))
							.open(savedState.defaultTarget);
				}
			}
		}
		if (content.thirdLinkButton != null) {
			Value dialogValue = board.getDialogValue(content.thirdLinkButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.thirdLinkButton, Variables.VARIABLE__BUTTON__FALSE);
				ScreenState savedState = getOwner().getScreenState();
				if (savedState.thirdTarget != null) {
					getOwner().prepareLaunch();
					((Launcher) resourceLoader.getService(Launcher.SERVICE))
							.open(savedState.thirdTarget);
				} else if (savedState.defaultTarget != null) {
					getOwner().prepareLaunch();
					((Launcher) resourceLoader.getService(Launcher.SERVICE))
							.open(savedState.defaultTarget);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Close the page dialog, selecting the page's index if confirmed.
	///////////////////////////////////////////////////////////////////////
	private void handlePageButtons() {
		// Only the close button is polled; confirm and index are read from the dialog when it is
		// pressed.
		Board board = getOwner().getBoard();
		if (board == null)
			return;

		BingoScreenData content = (BingoScreenData)getContent();
		if (content.closeButton != null) {
			Value dialogValue = board.getDialogValue(content.closeButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.closeButton, Variables.VARIABLE__BUTTON__FALSE);
				// When confirmed, a dialog index of 0 or more selects that entry; a missing or
				// negative index, such as -1, selects the default. Without confirm it only closes.
				if (content.confirmVariable != null) {
					dialogValue = board.getDialogValue(content.confirmVariable);
					if (dialogValue != null
							&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
						boolean changed = false;
						if (content.indexVariable != null) {
							dialogValue = board.getDialogValue(content.indexVariable);
							if (dialogValue != null) {
								int index = Values.toInt(dialogValue, -1);
								if (index >= 0) {
									getOwner().select(index, false);
									changed = true;
								}
							}
						}
						if (!changed)
							getOwner().selectDefault(false);
					}
				}
				stop();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Handle button presses for state 9.
	///////////////////////////////////////////////////////////////////////
	private void handleExitButtons() {
		// Cancel is checked first and returns, so OK is not read in the same frame.
		Board board = getOwner().getBoard();
		if (board == null)
			return;

		BingoScreenData content = (BingoScreenData)getContent();
		if (content.cancelButton != null) {
			Value dialogValue = board.getDialogValue(content.cancelButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.cancelButton,
						Variables.VARIABLE__BUTTON__FALSE);
				stop();
				return;
			}
		}
		if (content.okButton != null) {
			Value dialogValue = board.getDialogValue(content.okButton);
			if (dialogValue != null
					&& dialogValue.equals(Variables.VARIABLE__BUTTON__TRUE)) {
				board.setDialogValue(content.okButton,
						Variables.VARIABLE__BUTTON__FALSE);
				// If the owner cannot exit, OK is reset but the exit dialog stays open.
				if (getOwner().canExit())
					getOwner().exit();
				return;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	//  Close the board's dialog.
	///////////////////////////////////////////////////////////////////////
	private void closeDialog() {
		// Used by stop() and drawState; a missing board means nothing to close.
		Board board = getOwner().getBoard();
		if (board != null)
			board.close();
	}

	///////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////
	private void closeIfRunning() {
		// Before activate() ESC does nothing; when running it hides the dialog.
		if (!this.activated)
			return;
		if (this.running)
			stop();
		else if (this.running && getOwner().getBoard() != null) {
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//  Handle a key hit, used here for ESC.
	/////////////////////////////////////////////////////////////////////////////
	public boolean handleKeyEvent(KeyEvent keyEvent) {
		switch (keyEvent.keyCode) {
		// ESC is reported as handled even when no dialog is shown; every other key returns false.
		case 27:
			closeIfRunning();
			return true;
		default:
			return false;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////
	public boolean allowEvent(PointerEvent event) {
		// Every pointer event is accepted.
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////
	//  Take an instance from the pool.
	/////////////////////////////////////////////////////////////////////////////
	public static BingoScreen obtain() {
		// The pool was built for BingoScreen, so the cast holds.
		return (BingoScreen)pool.obtain();
	}

	/////////////////////////////////////////////////////////////////////////////
	//  Return this instance to the pool.
	/////////////////////////////////////////////////////////////////////////////
	public void release() {
		// Recycling does not call detach(); deactivate() is the method that closes the handle.
		pool.recycle(this);
	}

	/////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////
	public void activate() {
		// running and pending are cleared each time the instance is put to use, while state,
		// stateArg and pendingItem keep their previous values.
		super.activate();
		this.activated = true;
		this.running = false;
		this.pending = false;
	}

	/////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////
	public void deactivate() {
		// The handle is closed before the base deactivates; activated is not cleared here.
		detach();
		super.deactivate();
	}

	/**
	 * Built once in the static block for this class and shared by obtain() and release().
	 */
	private static Pool pool;

	/**
	 * Filled by the static block; entry 0 prefixes the setContent error, entry 1 is the action
	 * reset value, entry 2 prefixes the attach error.
	 */
	private static String[] strings;

	private static Class loadedClass;

	static {
		// Each entry is decoded once, when the class loads.
		String[] flat = new String[4];
		flat[0] = decode("");

		flat[1] = decode("");

		flat[2] = decode("");

		flat[3] = decode("");

		strings = flat;
		// loadedClass is assigned on first use and reused after that.
		pool = new Pool(loadedClass != null ? loadedClass : (loadedClass = BingoScreen.class));
	}

	// The strings are stored XOR-ed with a repeating five-value key.
	private static String decode(String text) {
		// Each char is XORed with a key picked by its position mod 5, so positions 0 and 5 share a
		// key and position 7 uses the key for 2; the result is interned.
		char[] chars = text.toCharArray();
		// This guard is needed because the do-while runs its body once before testing the length.
		if (chars.length == 0) return text;
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 118;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked error, so callers
	 * need no catch.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
