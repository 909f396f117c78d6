/*
 * Shows a full-screen, paged grid of images under an optional header image, with a highlight that
 * the keys move. The constructor loads the header first because its height shapes the grid that
 * loadImages computes. paint draws the page held in page. keyPressed moves selected, recomputes
 * page from it and, on FIRE, passes the index to listener. Flag images mark that more pages lie
 * above or below.
 */
package unnamed;

import basic.ManagerMIDLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageGridCanvas extends Canvas implements CommandListener {
	public Command acceptCommand = new Command("\u062a\u0627\u064a\u064a\u062f ", Command.OK, 1);
	public Command backCommand = new Command("\u0628\u0627\u0632\u06af\u0634\u062a", Command.BACK, 1);
	public Displayable returnScreen;
	private Image headerImage;
	private Image upFlag;
	private Image downFlag;
	private int headerHeight = 3;
	private Image[] images;
	public SelectionListener listener;
	public ManagerMIDLet midlet = null;
	private int cellWidth = 0;
	private int cellHeight = 0;
	public int columns = 0;
	public int rows = 0;
	public int page = 0;
	private int selected = 0;

	public ImageGridCanvas(String header, String[] images, Class resourceClass,
			ManagerMIDLet manager, SelectionListener listener) {
		this(header, images, resourceClass, manager, listener, null, null);
	}

	/**
	 * A null flag path falls back to the default resource, while an empty path leaves that flag
	 * unloaded and undrawn.
	 */
	public ImageGridCanvas(String header, String[] images, Class resourceClass,
			ManagerMIDLet manager, SelectionListener listener, String upFlag,
			String downFlag) {
		setFullScreenMode(true);
		setCommandListener(this);
		midlet = manager;
		this.listener = listener;
		if (header != null && header.length() > 0) {
			headerImage = ArabicText.loadImage(header, resourceClass);
			headerHeight = headerImage.getHeight();
		}
		if (images != null) {
			loadImages(images, resourceClass);
		}
		if (downFlag == null) {
			downFlag = "/menu/downFlag.png";
		}
		if (upFlag == null) {
			upFlag = "/menu/upFlag.png";
		}
		if (upFlag != null && upFlag.length() > 0) {
			this.upFlag = ArabicText.loadImage(upFlag, resourceClass);
		}
		if (downFlag != null && downFlag.length() > 0) {
			this.downFlag = ArabicText.loadImage(downFlag, resourceClass);
		}
		repaint();
	}

	/**
	 * Cells take the widest and tallest image plus 2 pixels. With a 240x320 screen, a 40-pixel
	 * header and 50x50 images, rows = 280 / 52 = 5 and columns = 240 / 52 = 4. A single column is
	 * used when none fit or when the rows alone can hold every image.
	 */
	private void loadImages(String[] paths, Class resourceClass) {
		images = new Image[paths.length];
		cellWidth = 0;
		cellHeight = 0;
		for (int i = 0; i < paths.length; i++) {
			images[i] = ArabicText.loadImage(paths[i], resourceClass);
			if (images[i].getWidth() > cellWidth) {
				cellWidth = images[i].getWidth();
			}
			if (images[i].getHeight() > cellHeight) {
				cellHeight = images[i].getHeight();
			}
		}
		rows = (getHeight() - headerHeight) / (cellHeight + 2);
		columns = getWidth() / (cellWidth + 2);
		if (columns == 0 || rows >= images.length) {
			columns = 1;
		}
	}

	/**
	 * Both commands return to returnScreen; accepting does nothing beyond that.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			midlet.getDisplay().setCurrent(returnScreen);
			return;
		}
		if (c == acceptCommand) {
			midlet.getDisplay().setCurrent(returnScreen);
			return;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (headerImage != null) {
			int headerX = (getWidth() - headerImage.getWidth()) / 2;
			g.drawImage(headerImage, headerX, 0, Graphics.TOP | Graphics.LEFT);
		}
		int offset = page * rows * columns;
		int endIndex = Math.min(offset + rows * columns, images.length);
		// Leftover width is split into columns + 1 equal gaps. At 240 pixels wide with 4 columns
		// of 50, that is (240 - 204) / 5 = 7, so the second column starts at 7 * 2 + 50 + 1 = 65.
		int columnSpacing = (getWidth() - columns * (cellWidth + 1))
				/ (columns + 1);
		for (int i = offset; i < endIndex; i++) {
			int imageX = columnSpacing * (i % columns + 1) + cellWidth
					* (i % columns) + 1;
			int imageY = headerHeight + ((i % (rows * columns)) / columns)
					* (cellHeight + 2);
			g.drawImage(images[i], imageX, imageY, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0xaa3333);
		// The highlight uses the same position without the extra pixel and is drawn one pixel
		// larger on each side.
		int selX = columnSpacing * (selected % columns + 1) + cellWidth
				* (selected % columns);
		int selY = headerHeight + ((selected % (rows * columns)) / columns)
				* (cellHeight + 2);
		g.drawRect(selX - 1, selY - 1, cellWidth + 2, cellHeight + 2);
		if (downFlag != null && endIndex < images.length) {
			g.drawImage(downFlag, 0, getHeight() - downFlag.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		if (upFlag != null && page * rows * columns > 0) {
			g.drawImage(upFlag, 0, headerHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void keyPressed(int key) {
		// Moves wrap, so past either end the selection jumps to the other end of the whole list;
		// page follows selected, so a single move can turn the page.
		switch (getGameAction(key)) {
		case UP:
			if (selected - columns >= 0) {
				selected -= columns;
			} else {
				selected = images.length - 1;
			}
			page = selected / (rows * columns);
			repaint();
			break;
		case DOWN:
			if (selected + columns < images.length) {
				selected += columns;
			} else {
				selected = 0;
			}
			page = selected / (rows * columns);
			repaint();
			break;
		case RIGHT:
			if (selected + 1 < images.length) {
				selected++;
			} else {
				selected = 0;
			}
			page = selected / (rows * columns);
			repaint();
			break;
		case LEFT:
			if (selected > 0) {
				selected--;
			} else {
				selected = images.length - 1;
			}
			page = selected / (rows * columns);
			repaint();
			break;
		case FIRE:
			listener.select(selected);
			break;
		}
	}
}
