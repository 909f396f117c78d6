/*
 * Asks the user to confirm a reset, showing an image with Yes and No commands. No hands the form
 * back to the midlet through accept(this, 0), and Yes calls the listener's reset.
 */
package unnamed;

import basic.ManagerMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

public final class ResetConfirmForm extends Form implements CommandListener {
	private static final Command noCommand = new Command("No", Command.STOP, 0);
	private static final Command yesCommand = new Command("Yes", Command.ITEM, 1);
	public ManagerMIDLet midlet = null;
	public ResetListener handler = null;
	public String imagePath = "/confirm-reset.png";
	public Image image = null;

	private ResetConfirmForm(String title) {
		super(title);
		addCommand(yesCommand);
		addCommand(noCommand);
		setCommandListener(this);
		// imagePath is already set here because field initializers run right after super(title);
		// if loading fails, image stays null and the item is appended without one.
		try {
			image = Image.createImage(getClass().getResourceAsStream(imagePath));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		append(new ImageItem("", image, Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER, ""));
	}

	public ResetConfirmForm(String title, ManagerMIDLet manager,
			ResetListener listener) {
		this(title);
		handler = listener;
		midlet = manager;
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == noCommand) {
			midlet.accept(this, 0);
			return;
		}
		if (c == yesCommand) {
			handler.reset();
		}
	}
}
