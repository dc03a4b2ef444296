package bingo;

import app.DialogSpec;
import app.Fadeable;
import app.jobs.ImageSource;
import app.InputHandler;
import app.PointerHandler;
import app.Resumable;
import app.Screen;
import app.Showable;
import app.Sprite;
import app.Ticking;
import neat.Convert;
import neat.KeyIterator;
import neat.Layer;
import neat.Node;
import neat.Table;
import neat.Text;
import neat.TextBuilder;
import neat.system.KeyDownEvent;
import neat.system.KeyUpEvent;
import neat.system.MouseDownEvent;
import neat.system.MouseMoveEvent;
import neat.system.Pool;
import neat.system.TouchEndEvent;
import neat.system.TouchStartEvent;
import neat.system.graphics.renderer.DrawList;
import neat.system.graphics.renderer.Rect;
import neat.system.graphics.renderer.Renderable;

/**
 * A dialog board that lays out the rows of the active {@link Dialog},
 * drawing their text, button bodies, markers and animated sprites,
 * and handles the pointer input over them.
 */
public class Board
        extends PooledBase
        implements Showable, Fadeable, PointerHandler,
                   InputHandler, Ticking, Resumable
{
  /** The current page source */
  private Text currentSource = null;

  /** The draw list of the page */
  private DrawList frameLayer = null;

  /** The background renderer for the dialog board */
  private Renderable backgroundSprite = null;

  /** The background position and size */
  private int originX;
  private int originY;
  private int areaWidth;
  private int areaHeight;

  /** The header renderable for the dialog board */
  private Renderable headerSprite = null;

  /** The footer renderable for the dialog board */
  private Renderable footerSprite = null;

  /** The user interface parts */
  private Renderable leftSprite = null;
  private Renderable rightSprite = null;

  /** The sizes of the parts */
  private int headerHeight;
  private int footerHeight;
  private int leftWidth;
  private int rightWidth;

  /** The user interface parts */
  private Renderable leftFrame = null;
  private Renderable rightFrame = null;
  private Renderable topFrame = null;
  private Renderable bottomFrame = null;

  /** The sizes of the frame parts */
  private int leftFrameHeight;
  private int rightFrameHeight;
  private int topFrameWidth;
  private int bottomFrameWidth;

  /** The fonts for the rows */
  private ImageSource mainFont = null;
  private ImageSource secondFont = null;
  private ImageSource thirdFont = null;

  /** The dialog x, y, width and height */
  public int dialogX;
  public int dialogY;
  public int dialogWidth;
  public int dialogHeight;

  /** Scroll the dialog by these pixels */
  private int scrollX;
  private int scrollY;

  /** True if shown */
  private boolean visible;
  private boolean paused;

  /** The current dialog */
  private Dialog activeDialog = null;

  /** The rendered header text parts */
  private Sprite dialogFrameA = null;
  private Sprite dialogFrameB = null;

  /** The mapping between dialog line names and their controls */
  private Table rowMap = null;
  private Table rowMapCopy = null;

  /** The marker line */
  private Renderable cursorSprite = null;

  /** This mouse position */
  private int pointerX;
  private int pointerY;
  private boolean dirty;

  /** The registered image for each name */
  private Table imageMap = null;

  /** Set to true if the dialogs are active */
  private boolean dialogsActive;

  /** Listener */
  private Object pendingListener = null;

  private static Pool sharedStack;
  private static Class holderClass;
  private static String[] messages;

  /* -- Decode the message table -- */
  static
  {
    String[] strings = new String[13];
    char[] base;
    int index;

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[0] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[1] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[2] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[3] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[4] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[5] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[6] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[7] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[8] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[9] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[10] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[11] = (new String(base).intern());

    base = "".toCharArray();
    index = 0;
    if (base.length > 0) do
    {
      base[index] ^= keyFor(index);
      index++;
    }
    while (index < base.length);
    strings[12] = (new String(base).intern());

    messages = strings;
    sharedStack = new Pool(((holderClass != null) ? holderClass
        : (holderClass = Board.class)));
  }

  /** Mask applied to each character of the message table */
  private static int keyFor(int index)
  {
    switch (index % 5)
    {
      case 0:
        return 69;
      case 1:
        return 1;
      case 2:
        return 96;
      case 3:
        return 59;
      default:
        return 87;
    }
  }

  private void applyPageSource(Text pageName)
  {
    if (this.currentSource != null)
    {
      if (this.currentSource.equals(pageName))
      {
        return;
      }
    }
    else if (pageName == null)
    {
      return;
    }

    releaseSprites();

    /* --- Get the screen --- */
    BoardData usedScreen = ((BoardData)getScreen());

    /* -- Make sure have current source -- */
    if (usedScreen.background == null)
    {
      return;
    }

    if (usedScreen.background.size() <= 0)
    {
      return;
    }

    /* -- Find the current page layer -- */
    Layer currentLayer = null;

    if (pageName != null)
    {
      currentLayer = (Layer)usedScreen.background.find(
          pageName);
    }
    if (currentLayer == null)
    {
      currentLayer = (Layer)usedScreen.background.find(0);
    }
    if (currentLayer == null)
    {
      throw new RuntimeException((new StringBuffer()).append(messages[3]).append(
          pageName).append(messages[4]).append(usedScreen).append("").toString());
    }

    /* -- Get the page source -- */
    Node currentDialog = currentLayer.getContent();

    if (!(currentDialog instanceof CommandSource))
    {
      throw new RuntimeException((new StringBuffer()).append(messages[5]).append(
          pageName).append(messages[1]).append(currentLayer).append(
          "").toString());
    }

    CommandSource usedDialog = (CommandSource)currentDialog;

    /* -- Get the draw list -- */
    if (usedDialog.drawList != null)
    {
      this.frameLayer = renderer.loadDrawList(usedDialog.drawList);

      if (this.frameLayer != null)
      {
        if (usedDialog.drawListStyle != null)
        {
          renderer.configureDrawList(
              this.frameLayer, usedDialog.drawListStyle);
        }
        this.frameLayer.setVisible(true);
      }

      repositionImages();
    }

    /* -- Set the background -- */
    if (usedDialog.background != null)
    {
      this.backgroundSprite = renderer.createSprite(usedDialog.background);

      if (backgroundSprite == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.background).toString());
      }
      backgroundSprite.setVisible(false);
      this.originX = this.backgroundSprite.getX();
      originY     = this.backgroundSprite.getY();
      this.areaWidth   = this.backgroundSprite.getWidth();
      areaHeight  = this.backgroundSprite.getHeight();
    }

    /* -- Set the header -- */
    if (usedDialog.header != null)
    {
      this.headerSprite = renderer.createSprite(usedDialog.header);

      if (this.headerSprite == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.header).toString());
      }
      this.headerSprite.setVisible(false);
      this.headerHeight = headerSprite.getHeight();
    }

    /* -- Set the footer -- */
    if (usedDialog.footer != null)
    {
      this.footerSprite = renderer.createSprite(usedDialog.footer);

      if (this.footerSprite == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.footer).toString());
      }
      this.footerSprite.setVisible(false);
      footerHeight = footerSprite.getHeight();
    }

    /* -- Set the parts -- */
    if (usedDialog.left != null)
    {
      this.leftSprite = renderer.createSprite(usedDialog.left);

      if (this.leftSprite == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.left).toString());
      }
      leftSprite.setVisible(false);
      leftWidth = leftSprite.getWidth();
    }

    if (usedDialog.right != null)
    {
      rightSprite = renderer.createSprite(usedDialog.right);

      if (rightSprite == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.right).toString());
      }
      rightSprite.setVisible(false);
      rightWidth = rightSprite.getWidth();
    }

    /* -- Set the frame parts -- */
    if (usedDialog.leftFrame != null)
    {
      this.leftFrame = renderer.createSprite(usedDialog.leftFrame);

      if (this.leftFrame == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.leftFrame).toString());
      }
      leftFrame.setBlend(-1.0f, 1.0f);
      leftFrame.setVisible(false);
      leftFrameHeight = leftFrame.getHeight();
    }

    if (usedDialog.rightFrame != null)
    {
      this.rightFrame = renderer.createSprite(usedDialog.rightFrame);

      if (this.rightFrame == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.rightFrame).toString());
      }
      rightFrame.setBlend(-1.0f, 1.0f);
      rightFrame.setVisible(false);
      rightFrameHeight = rightFrame.getHeight();
    }

    /* -- Set the frame parts -- */
    if (usedDialog.topFrame != null)
    {
      this.topFrame = renderer.createSprite(usedDialog.topFrame);

      if (this.topFrame == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.topFrame).toString());
      }
      topFrame.setBlend(-1.0f, 1.0f);
      topFrame.setVisible(false);
      topFrameWidth = this.topFrame.getWidth();
    }

    if (usedDialog.bottomFrame != null)
    {
      this.bottomFrame = renderer.createSprite(usedDialog.bottomFrame);

      if (this.bottomFrame == null)
      {
        throw new RuntimeException((new StringBuffer(messages[0])).append(
            usedDialog.bottomFrame).toString());
      }
      bottomFrame.setBlend(-1.0f, 1.0f);
      bottomFrame.setVisible(false);
      bottomFrameWidth = this.bottomFrame.getWidth();
    }

    /* -- Ensure the area is valid -- */
    if ((usedDialog.x < 0) || (usedDialog.y < 0)
        || (usedDialog.width  <= 0) || (usedDialog.height <= 0))
    {
      throw new RuntimeException((new StringBuffer(messages[2])).append(
          usedDialog).toString());
    }

    /* -- Make the dialog -- */
    this.dialogX      = usedDialog.x;
    dialogY      = usedDialog.y;
    this.dialogWidth  = usedDialog.width;
    this.dialogHeight = usedDialog.height;

    usedDialog.checkButtons();

    /* -- Set it as current -- */
    if (pageName != null)
    {
      this.currentSource = pageName.copy();
    }

    /* -- Layout the sprites -- */
    layoutSprites();

  }

  private void releaseSprites()
  {
    if (currentSource != null)
    {
      currentSource.release();
      currentSource = null;
    }

    if (backgroundSprite != null)
    {
      renderer.releaseSprite(backgroundSprite);
      backgroundSprite = null;
    }

    if (this.headerSprite != null)
    {
      renderer.releaseSprite(headerSprite);
      headerSprite = null;
    }
    if (footerSprite != null)
    {
      renderer.releaseSprite(footerSprite);
      footerSprite = null;
    }

    if (leftSprite != null)
    {
      renderer.releaseSprite(leftSprite);
      this.leftSprite = null;
    }
    if (rightSprite != null)
    {
      renderer.releaseSprite(rightSprite);
      rightSprite = null;
    }

    if (leftFrame != null)
    {
      renderer.releaseSprite(leftFrame);
      this.leftFrame = null;
    }
    if (rightFrame != null)
    {
      renderer.releaseSprite(rightFrame);
      rightFrame = null;
    }
    if (this.topFrame != null)
    {
      renderer.releaseSprite(topFrame);
      topFrame = null;
    }
    if (bottomFrame != null)
    {
      renderer.releaseSprite(bottomFrame);
      bottomFrame = null;
    }

    if (frameLayer != null)
    {
      frameLayer.setVisible(false);
      renderer.releaseDrawList(frameLayer);
      this.frameLayer = null;
    }

    renderer.getRoot().invalidate();
  }

  public void onEnter()
  {
    onExit();

    BoardData usedScreen = ((BoardData)getScreen());

    /* -- Load the fonts -- */
    if (usedScreen.iconA != null)
    {
      mainFont = renderer.loadFont(usedScreen.iconA);
      if (mainFont == null)
      {
        throw new RuntimeException((new StringBuffer(
            messages[10])).append(usedScreen.iconA).toString());
      }
    }

    if (usedScreen.iconB != null)
    {
      secondFont = renderer.loadFont(usedScreen.iconB);
      if (secondFont == null)
      {
        throw new RuntimeException((new StringBuffer(
            messages[11])).append(usedScreen.iconB).toString());
      }
    }

    if (usedScreen.iconC != null)
    {
      thirdFont = renderer.loadFont(usedScreen.iconC);
      if (thirdFont == null)
      {
        throw new RuntimeException((new StringBuffer(
            messages[9])).append(usedScreen.iconC).toString());
      }
    }

    hide();
  }

  public void onExit()
  {
    close();

    if (mainFont != null)
    {
      renderer.releaseFont(mainFont);
      mainFont = null;
    }
    if (secondFont != null)
    {
      renderer.releaseFont(secondFont);
      secondFont = null;
    }
    if (thirdFont != null)
    {
      renderer.releaseFont(thirdFont);
      this.thirdFont = null;
    }

    releaseImages();
  }

  /**
   * Set the board in a partial showing state
   *
   * @param alpha the amount of fade
   */
  public void setFade(float alpha)
  {
    if (backgroundSprite != null)
    {
      this.backgroundSprite.setBlend(alpha, 1.0f - alpha);
    }
    if (headerSprite != null)
    {
      this.headerSprite.setBlend(alpha, 1.0f - alpha);
    }
    if (footerSprite != null)
    {
      footerSprite.setBlend(alpha, 1.0f - alpha);
    }
    if (this.leftSprite != null)
    {
      leftSprite.setBlend(alpha, 1.0f - alpha);
    }

    if (this.rightSprite != null)
    {
      this.rightSprite.setBlend(alpha, 1.0f - alpha);
    }

    if (this.leftFrame != null)
    {
      leftFrame.setBlend(-alpha, 1.0f);
    }
    if (rightFrame != null)
    {
      rightFrame.setBlend(-alpha, 1.0f);
    }
    if (this.topFrame != null)
    {
      topFrame.setBlend(-alpha, 1.0f);
    }
    if (bottomFrame != null)
    {
      bottomFrame.setBlend(-alpha, 1.0f);
    }
  }

  /** Fade out the dialog board */
  public void fadeOut()
  {
    setFade(1.0f);
  }

  /**
   * Get the font for a row
   *
   * @param fontSlot  2 or 3 for the other font slots, other for the main font
   */
  ImageSource fontFor(int fontSlot)
  {
    /* -- If 2nd font slot then use it -- */
    if ((fontSlot == 2) && (secondFont != null))
    {
      return secondFont;
    }

    /* -- If 3rd font slot then use it -- */
    if ((fontSlot == 3) && (thirdFont != null))
    {
      return thirdFont;
    }

    /* -- Return the main font -- */
    return mainFont;
  }

  /** Get the main font */
  ImageSource defaultFont()
  {
    return mainFont;
  }

  /** Apply drawing to font */
  void drawWith(ImageSource font, Text functionText)
  {
    font.apply(renderer, functionText);
  }

  /**
   * Layout the sprites to match how the panel should appear on the screen
   */
  private void layoutSprites()
  {
    if (backgroundSprite == null)
    {
      return;
    }

    /* --  Get layout parameters -- */
    int leftMost = 0;
    int topMost  = this.getScrollY();

    /* -- Get the dialog rectangle -- */
    int x      = originX + leftMost;
    int y      = originY + topMost;
    int maximumX =  originX + areaWidth - leftMost;
    int maximumY = originY + areaHeight - topMost;

    /* -- set the background -- */
    backgroundSprite.setPosition(x, y);
    backgroundSprite.setClip(0, 0, maximumX - x, maximumY - y);
    backgroundSprite.setSize(maximumX - x, maximumY - y);

    /* -- Set the header -- */
    int headerWidth = 0;
    if (headerSprite != null)
    {
      headerWidth = headerSprite.getWidth();

      int useHeaderHeight = headerHeight - (topMost * 2);

      headerSprite.setPosition(x - headerWidth, y);
      headerSprite.setClip(0, 0, headerWidth, useHeaderHeight);
      headerSprite.setSize(headerWidth, useHeaderHeight);
    }
    if (footerSprite != null)
    {
      int footerWidth = footerSprite.getWidth();

      int useFooterHeight = footerHeight - (topMost * 2);

      footerSprite.setPosition(maximumX, y);
      footerSprite.setClip(0, 0, footerWidth, useFooterHeight);
      footerSprite.setSize(footerWidth, useFooterHeight);
    }

    /* -- Set the left and right parts -- */
    if (leftSprite != null)
    {
      this.leftSprite.setPosition(x - headerWidth, y - leftSprite.getHeight());
    }
    if (rightSprite != null)
    {
      rightSprite.setPosition(x - headerWidth, maximumY);
    }

    /* -- Set the frame sides -- */
    int leftFrameWidth = 0;
    if (this.leftFrame != null)
    {
      leftFrameWidth = leftFrame.getWidth();

      int useLeftHeight = leftFrameHeight - (topMost * 2);

      leftFrame.setPosition(x - leftFrameWidth, y);
      leftFrame.setClip(0, 0, leftFrameWidth, useLeftHeight);
      leftFrame.setSize(leftFrameWidth, useLeftHeight);
    }
    if (rightFrame != null)
    {
      int rightFrameWidth = rightFrame.getWidth();

      int rightFrameHeight2 = rightFrameHeight - (topMost * 2);

      rightFrame.setPosition(maximumX, y);
      rightFrame.setClip(0, 0, rightFrameWidth, rightFrameHeight2);
      rightFrame.setSize(rightFrameWidth, rightFrameHeight2);
    }

    /* -- Set the top and bottom parts -- */
    if (this.topFrame != null)
    {
      topFrame.setPosition(x - leftFrameWidth, y - topFrame.getHeight());
    }
    if (bottomFrame != null)
    {
      bottomFrame.setPosition(x - leftFrameWidth, maximumY);
    }
  }

  /**
   * Get the last x scrolling value.
   */
  public int getScrollX()
  {
    return scrollX;
  }

  /**
   * Get the last y scrolling value.
   */
  public int getScrollY()
  {
    return scrollY;
  }

  /**
   * Sets the x, y scrolling values and moves the rows by the change.
   */
  void scrollBy(int x, int y)
  {
    /* -- If moved -- */
    if ((scrollX != x) || (scrollY != y))
    {
      /* -- Work out the adjustment -- */
      int adjustX = (x - scrollX);
      int adjustY = (y - scrollY);

      /* -- Set the new absolute -- */
      scrollX = x;
      scrollY = y;

      moveRows(adjustX, adjustY);
    }

  }

  /**
   * Ensure this board is shown.
   */
  public void show()
  {
    /* -- Need to do anything -- */
    if (visible && !paused)
    {
      return;
    }

    /* -- Make visible -- */
    this.visible = true;
    this.paused  = false;
    dialogsActive   = true;

    SceneNode node = getOwner().getActiveNode();
    if (node != null)
    {
      node.activate();
    }

    /* -- Set visibility -- */
    updateVisibility();

    getOwner().refresh();
  }

  /** Hide this board */
  public void hide()
  {
    if (!visible)
    {
      return;
    }

    /* -- Set hidden -- */
    this.visible = false;
    this.paused  = false;
    dialogsActive   = false;

    /* -- Set visibility -- */
    updateVisibility();

    getOwner().refresh();
  }

  /** Returns true if the board is currently visible */
  public boolean isShown()
  {
    return (visible && !paused);
  }

  /** Pause without removing the dialogs */
  public void pause()
  {
    if (visible)
    {
      this.paused = true;

      commit();
    }
  }

  /** Return if paused */
  public boolean isPaused()
  {
    return (paused || !visible);
  }

  /** Toggle pause state */
  public void togglePause()
  {
    if (getOwner().isReturning())
    {
      /* -- Returning so remove current dialogs -- */
      close();
      hide();
    }
    else
    {
      pause();
    }
  }

  /** Set the dialog visibility state */
  private void updateVisibility()
  {
    commit();
  }

  /** Show the dialog contained in the specified dialog layer */
  public Dialog openFromLayer(Layer usedLayer)
  {
    /* --- Get the action dialog in the layer --- */
    Node currentObject = usedLayer.getContent();
    if (!(currentObject instanceof DialogSpec))
    {
      throw new RuntimeException((new StringBuffer(messages[7])).append(currentObject).toString());
    }

    /* --- Open it, closing current dialogs --- */
    Dialog newDialog = openDialog((DialogSpec)currentObject);

    usedLayer.release();

    /* --- Return dialog --- */
    return newDialog;
  }

  /** Show the dialog for the specified dialog specification */
  public Dialog openDialog(DialogSpec action)
  {
    /* --- Close current dialogs --- */
    close();

    /* -- Create the dialog -- */
    this.activeDialog = Dialog.obtain(this);
    activeDialog.setSpec(action);
    activeDialog.setActive(true);

    /* --- Fade background --- */
    fadeOut();

    /* -- Return dialog -- */
    return activeDialog;
  }

  /** Close active dialog, if any */
  public void close()
  {
    clearListener(pendingListener);

    /* -- Remove rows, marker and images -- */
    clearRowMap();
    removeHighlight();
    releaseImages();
    if (activeDialog != null)
    {
      this.activeDialog.release();
      activeDialog = null;
      /* -- Remove the dialogs -- */
      commit();
    }

    /* -- Release the page sprites -- */
    releaseSprites();
  }

  /** Set a variable on the current dialog */
  public void setDialogValue(Text usedVariable, Text newValue)
  {
    /* -- Ignore if nothing -- */
    if (activeDialog == null)
    {
      return;
    }

    activeDialog.setValue(usedVariable, newValue);
  }

  /** Set a variable on the current dialog */
  public void put(Text usedVariable, Text newValue)
  {
    setDialogValue(usedVariable, newValue);
  }

  /** Get a variable on the currently active dialog */
  public neat.Value getDialogValue(Text usedVariable)
  {
    /* -- Ignore if nothing -- */
    if (activeDialog == null)
    {
      return null;
    }

    /* -- Return query to dialog -- */
    return activeDialog.getValue(usedVariable);
  }

  /** Refresh the dialog */
  public void refresh()
  {
    /* -- Ignore if nothing -- */
    if (activeDialog == null)
    {
      return;
    }

    activeDialog.refresh();
  }

  /** Pass a zero value on to the active dialog */
  public void clearDialogSelection()
  {
    updateDialog(0);
  }

  /** Pass the value on to the active dialog and animate the rows */
  private void updateDialog(int message)
  {
    if (activeDialog != null)
    {
      activeDialog.update(message);

      /* -- Stop here if the close default is set -- */
      Text stayOpen = this.getDialogValue(DialogKeys.VARIABLE__BUTTON__CLOSE_DEFAULT);
      if ((stayOpen != null) && (stayOpen.equals(
          DialogKeys.VARIABLE__BUTTON__TRUE)))
      {
        return;
      }

      /* -- Animate the row sprites -- */
      animateAllRows(message);
    }
  }

  /**
   * Move the dialog and controls
   *
   * @param x    The change of the x scrolling since the last scroll
   * @param y    The change of the y scrolling since the last scroll
   */
  private void moveRows(int x, int y)
  {
    /* -- Move the dialog frame -- */
    layoutSprites();

    /* -- Move the dialog header and highlights -- */
    if (dialogFrameA != null)
    {
      dialogFrameA.moveBy(renderer, x, y);
    }
    if (dialogFrameB != null)
    {
      dialogFrameB.moveBy(renderer, x, y);
    }
    if (cursorSprite != null)
    {
      cursorSprite.setPosition(cursorSprite.getX() + x, cursorSprite.getY() + y);
    }

    /* -- Move the controls -- */
    KeyIterator iterator = rowMap.keys();

    while (iterator.hasNext())
    {
      Text nameVariable = (Text)iterator.next();

      CommandLineWidget controls = ((CommandLineWidget)rowMap.get(
          nameVariable));

      /* -- Change position -- */
      if (controls.label != null)
      {
        controls.label.moveBy(renderer, x, y);
      }
      if (controls.highLabel != null)
      {
        controls.highLabel.moveBy(renderer, x, y);
      }
      if (controls.marker != null)
      {
        controls.marker.setPosition(controls.marker.getX() + x, controls.marker.getY() + y);
      }
      if (controls.secondMarker != null)
      {
        controls.secondMarker.setPosition(controls.secondMarker.getX() + x, controls.secondMarker.getY() + y);
      }
      if (controls.sprite != null)
      {
        controls.sprite.setPosition(controls.sprite.getX() + x, controls.sprite.getY() + y);
      }
      if (controls.body != null)
      {
        controls.body.setPosition(controls.body.getX() + x, controls.body.getY() + y);
      }
      if (controls.bodyEnd != null)
      {
        controls.bodyEnd.setPosition(controls.bodyEnd.getX() + x, controls.bodyEnd.getY() + y);
      }
      if (controls.bodyEdge != null)
      {
        controls.bodyEdge.setPosition(controls.bodyEdge.getX() + x, controls.bodyEdge.getY() + y);
      }
      if (controls.bodyBottom != null)
      {
        controls.bodyBottom.setPosition(controls.bodyBottom.getX() + x, controls.bodyBottom.getY() + y);
      }
    }
    iterator.release();
  }

  /**
   * Show or hide all the controls to match the current visibility of this board.
   *
   */
  void commit()
  {
    /* -- Show the dialogs if shown and have active dialog -- */
    boolean hasDialogs = ((visible) && (activeDialog != null)
        && activeDialog.hasLines());

    /* -- Apply the page source of the dialog -- */
    if (hasDialogs)
    {
      applyPageSource(activeDialog.getPageSource());
    }

    /* -- Show or hide the page parts -- */
    if (backgroundSprite != null)
    {
      backgroundSprite.setVisible(visible);
    }
    if (this.headerSprite != null)
    {
      headerSprite.setVisible(visible);
    }
    if (this.footerSprite != null)
    {
      footerSprite.setVisible(visible);
    }
    if (leftSprite != null)
    {
      leftSprite.setVisible(visible);
    }
    if (rightSprite != null)
    {
      rightSprite.setVisible(visible);
    }
    if (leftFrame != null)
    {
      leftFrame.setVisible(visible);
    }
    if (rightFrame != null)
    {
      rightFrame.setVisible(visible);
    }
    if (topFrame != null)
    {
      topFrame.setVisible(visible);
    }
    if (bottomFrame != null)
    {
      bottomFrame.setVisible(visible);
    }

    /* --- Get the font for the dialog --- */
    ImageSource font = (hasDialogs) ? fontFor(
        activeDialog.getFontIndex()) : defaultFont();

    /* --- Get the background --- */
    Text background2 = (hasDialogs)
        ? activeDialog.getBackground() : null;

    /* -- Get the header text -- */
    Text headerText = (hasDialogs)
        ? activeDialog.getHeaderText() : null;

    /* --- Get user interface page --- */
    BoardData ui = (BoardData)getScreen();

    /* --- Get dialog area --- */
    int areaX      = dialogX + getScrollX();
    int areaY      = dialogY + getScrollY();
    int useDialogWidth  = dialogWidth;
    int useDialogHeight = dialogHeight;

    /* --- Get any ui constraints --- */
    if (activeDialog != null)
    {
      int constraintWidth = activeDialog.getWidth();
      if (constraintWidth > 0)
      {
        areaX     += (useDialogWidth - constraintWidth) / 2;
        useDialogWidth = constraintWidth;
      }

      int constraintHeight = activeDialog.getHeight();
      if (constraintHeight > 0)
      {
        areaY      += (useDialogHeight - constraintHeight) / 2;
        useDialogHeight = constraintHeight;
      }
    }

    /* -- Remove the current dialog parts -- */
    if (dialogFrameA != null)
    {
      dialogFrameA.release(renderer);
      dialogFrameA = null;
    }
    if (dialogFrameB != null)
    {
      dialogFrameB.release(renderer);
      dialogFrameB = null;
    }

    if (headerText != null)
    {
      if (dialogFrameA == null)
      {
        dialogFrameA = font.createText(renderer);
      }

      if (background2 != null)
      {
        dialogFrameA.setBackground(renderer, background2);
      }

      dialogFrameA.setPosition(renderer, areaX, areaY);
      dialogFrameA.setClip(renderer, areaX, areaY, useDialogWidth, useDialogHeight);
      dialogFrameA.setText(renderer, headerText);
      dialogFrameA.localize(renderer);
      dialogFrameA.setVisible(renderer, true);

      /* --- Check for a second header font --- */
      if (ui.markerA != null)
      {
        if (dialogFrameB == null)
        {
          dialogFrameB = font.createText(renderer);
        }

        dialogFrameB.setFont(renderer, ui.markerA, true);
        dialogFrameB.setPosition(renderer, areaX + ui.scoreX, areaY + ui.scoreY);
        dialogFrameB.setClip(renderer, areaX + ui.scoreX, areaY + ui.scoreY, useDialogWidth, useDialogHeight);
        dialogFrameB.setText(renderer, headerText);

        /* --- Check for stretched font --- */
        if (ui.scale !=  1.0f)
        {
          dialogFrameB.setTint(renderer, ui.scale, 1.0f);
        }

        dialogFrameB.setPriority(renderer, dialogFrameA.getPriority() - 1);
        dialogFrameB.localize(renderer);
        dialogFrameB.setVisible(renderer, true);
      }
    }

    /* -- Remove marker -- */
    this.removeHighlight();

    if (hasDialogs)
    {
      /* -- Get the marker of the dialog -- */
      Text sprite = activeDialog.getMarker();

      if ((sprite != null) && (ui.panel != null))
      {
        Layer layer = (Layer)ui.panel.find(sprite);
        if (layer != null)
        {
          /* -- Create the marker -- */
          this.cursorSprite = renderer.createSprite(layer);

          if (cursorSprite != null)
          {
            /* -- Make visible at correct position -- */
            cursorSprite.setPosition(
                areaX + cursorSprite.getX(), areaY + cursorSprite.getY());
            cursorSprite.setVisible(true);
          }
        }
      }
    }

    /* -- Clear the row map -- */
    this.clearRowMap();

    /* -- Create a row for each dialog line -- */
    if (hasDialogs)
    {
      /* -- Get the dialog lines -- */
      KeyIterator iterator = activeDialog.lines();

      while (iterator.hasNext())
      {
        /* -- Get the dialog line -- */
        Table currentDialogLine = (Table)iterator.next();

        neat.Text nameVariable = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__NAME);

        /* -- Skip lines without a name -- */
        if (nameVariable == null)
        {
          continue;
        }

        /* -- Create the control -- */
        CommandLineWidget newWidgets =
            CommandLineWidget.obtain(renderer);
        rowMap.put(nameVariable.copy(), newWidgets);

        /* -- Save the dialog line name -- */
        newWidgets.name = nameVariable.copy();

        /* --- Get the command type of the line --- */
        Text code = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__TYPE);
        newWidgets.applyCommand(code, currentDialogLine);

        /* -- Pick up any text for this line -- */
        newWidgets.text = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__TEXT);

        /* --- If no fixed text look for text variable --- */
        if (newWidgets.text == null)
        {
          Text textVariable = (Text)
              currentDialogLine.get(
                  DialogKeys.COMMAND__LINE__TEXT_VARIABLE);

          /* --- Get variable being queried --- */
          if (textVariable != null)
          {
            newWidgets.text = getDialogValue(textVariable);
          }
        }

        /* --- Get a reference to the text --- */
        if (newWidgets.text != null)
        {
          newWidgets.text = newWidgets.text.copy();
        }

        /* -- Pick up any normal text for this line -- */
        newWidgets.normalText = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__NORMAL_TEXT);

        /* --- Get a reference to the text --- */
        if (newWidgets.normalText != null)
        {
          newWidgets.normalText  =  newWidgets.normalText.copy();
        }

        /* -- Pick up any active text for this line -- */
        newWidgets.activeText = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__ACTIVE_TEXT);

        /* --- Get a reference to the text --- */
        if (newWidgets.activeText != null)
        {
          newWidgets.activeText  =  newWidgets.activeText.copy();
        }

        /* -- See if the text has to be localized -- */
        Text isText = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__IS_TEXT);
        if (isText != null)
        {
          newWidgets.localized = Convert.toBoolean(
              isText, true);
        }

        /* -- Set left position if given -- */
        newWidgets.x = -1;
        Text nLeft = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__X);

        /* -- If there is a x value then set it -- */
        if (nLeft != null)
        {
          newWidgets.x = Convert.toInt(
              nLeft);
        }

        /* -- Make the x relative to the dialog -- */
        if (newWidgets.x != -1)
        {
          newWidgets.x += areaX;
        }

        /* -- Set top position if given -- */
        newWidgets.y = -1;
        Text nTop = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__Y);

        if (nTop != null)
        {
          newWidgets.y = Convert.toInt(
              nTop);
        }

        /* -- Make the y relative to the dialog -- */
        if (newWidgets.y != -1)
        {
          newWidgets.y += areaY;
        }

        /* -- Set the active area of the dialog -- */
        newWidgets.areaX  = areaX;
        newWidgets.areaY  = areaY;
        newWidgets.areaWidth  = useDialogWidth;
        newWidgets.areaHeight = useDialogHeight;

        /* --- Get the button parts --- */
        boolean showBody = true;

        Text isBody = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__IS_BUTTON_BODY);

        if (isBody != null)
        {
          showBody = Convert.toBoolean(
              isBody, true);
        }

        Text buttonWidth = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__BUTTON_SIZE);
        if (buttonWidth != null)
        {
          int fixedWidth = Convert.toInt(buttonWidth, 0);

          if ((fixedWidth  >  0) && (ui.grid != null))
          {
            /* -- Make the button body -- */
            newWidgets.body = renderer.createSprite(ui.grid);
            if (newWidgets.body == null)
            {
              throw new RuntimeException((new StringBuffer(
                  messages[6])).append(ui.grid).append(
                  "").toString());
            }

            /* --- Set the end part --- */
            if (ui.header != null)
            {
              newWidgets.bodyEnd = renderer.createSprite(ui.header);

              if (newWidgets.bodyEnd == null)
              {
                throw new RuntimeException((new StringBuffer(
                    messages[6])).append(ui.header).append(
                    "").toString());
              }
            }

            /* --- Set the edge part --- */
            if (ui.footer != null)
            {
              newWidgets.bodyEdge = renderer.createSprite(ui.footer);

              if (newWidgets.bodyEdge == null)
              {
                throw new RuntimeException((new StringBuffer(
                    messages[6])).append(ui.footer).append(
                    "").toString());
              }
            }

            /* --- Set the bottom part --- */
            if (ui.caption != null)
            {
              newWidgets.bodyBottom = renderer.createSprite(ui.caption);

              if (newWidgets.bodyBottom == null)
              {
                throw new RuntimeException((new StringBuffer(
                    messages[6])).append(ui.caption).append(
                    "").toString());
              }
            }

            /* --- Work out padding between text and button --- */
            int textPaddingX = ui.paddingLeft;
            int textPaddingY = ui.paddingTop;

            /* --- Work out dimensions of the button --- */
            int buttonBodyWidth = newWidgets.body.getWidth();

            /* -- Fix the body based on what the ui says -- */
            if ((fixedWidth < buttonBodyWidth))
            {
              buttonBodyWidth = fixedWidth;

            }
            else if (!showBody)
            {
              buttonBodyWidth = fixedWidth;
            }

            int bodyHeight = newWidgets.body.getHeight();

            /* -- Get drawing positions -- */
            newWidgets.areaX = newWidgets.x;
            if (newWidgets.areaX < 0)
            {
              newWidgets.areaX = areaX + (useDialogWidth / 2);
            }

            newWidgets.areaY = newWidgets.y;
            if (newWidgets.areaY < 0)
            {
              newWidgets.areaY = areaY + (useDialogHeight / 2);
            }

            newWidgets.areaWidth = buttonBodyWidth;
            newWidgets.areaHeight = bodyHeight;

            /* --- Add the end part to the area --- */
            if (newWidgets.bodyEnd != null)
            {
              newWidgets.areaWidth  += newWidgets.bodyEnd.getWidth();
            }

            /* -- Center the area -- */
            newWidgets.areaX -= (newWidgets.areaWidth / 2);
            newWidgets.areaY -= (newWidgets.areaHeight / 2);

            newWidgets.x = newWidgets.areaX;
            newWidgets.y = newWidgets.areaY;

            /* -- Work out the fixed values for button area -- */
            int bodyPositionX = newWidgets.areaX + textPaddingX;
            int bodyPositionY = newWidgets.areaY + textPaddingY;

            /* --- Set the button dimensions --- */
            newWidgets.body.setClip(0, 0, buttonBodyWidth, bodyHeight);
            newWidgets.body.setSize(buttonBodyWidth, bodyHeight);
            newWidgets.body.setPosition(bodyPositionX, bodyPositionY);
            newWidgets.body.setVisible(showBody);

            /* -- Set the positions -- */
            int bodyRightX = bodyPositionX + buttonBodyWidth;
            int bodyBottomY = bodyPositionY + bodyHeight;

            /* -- Set the end part at the right -- */
            if (newWidgets.bodyEnd != null)
            {
              newWidgets.bodyEnd.setPosition(bodyRightX, bodyPositionY);
              newWidgets.bodyEnd.setVisible(showBody);
            }

            /* -- Set the edge part at the right -- */
            if (newWidgets.bodyEdge != null)
            {
              newWidgets.bodyEdge.setPosition(bodyRightX, bodyPositionY);
              newWidgets.bodyEdge.setBlend(-1.0f, 1.0f);
              newWidgets.bodyEdge.setVisible(showBody);
            }

            /* -- Set the bottom part -- */
            if (newWidgets.bodyBottom != null)
            {
              newWidgets.bodyBottom.setClip(0, 0, bodyRightX - bodyPositionX, newWidgets.bodyBottom.getHeight());
              newWidgets.bodyBottom.setSize(bodyRightX - bodyPositionX, newWidgets.bodyBottom.getHeight());
              newWidgets.bodyBottom.setPosition(bodyPositionX, bodyBottomY);
              newWidgets.bodyBottom.setBlend(-1.0f, 1.0f);
              newWidgets.bodyBottom.setVisible(showBody);
            }

            /* --- Space taken by markers at the left and right --- */
            int leftSpace = 0;
            int rightSpace  = 0;

            /* --- Position the markers as required --- */
            if (newWidgets.mode == CommandLineWidget.TYPE__CHECKBOX)
            {
              /* --- Make marker --- */
              if (ui.highlight != null)
              {
                newWidgets.marker = renderer.createSprite(ui.highlight);

                /* -- Set the positions -- */
                newWidgets.marker.setPosition(bodyPositionX + ui.offsetX, bodyPositionY + ui.offsetY);
                newWidgets.marker.setVisible(true);

                /* -- Space taken by the marker -- */
                leftSpace = newWidgets.marker.getWidth() + ui.offsetX;
                if (newWidgets.bodyEnd != null)
                {
                  leftSpace -= newWidgets.bodyEnd.getWidth();
                }
              }
            }
            else if (newWidgets.mode == CommandLineWidget.TYPE__RADIO)
            {
              /* --- Make marker --- */
              if (ui.cursor != null)
              {
                newWidgets.marker = renderer.createSprite(ui.cursor);

                /* -- Set the positions -- */
                newWidgets.marker.setPosition(bodyPositionX + ui.selectedRow, bodyPositionY + ui.selectedColumn);
                newWidgets.marker.setVisible(true);

                /* -- Space taken by the marker -- */
                leftSpace = newWidgets.marker.getWidth() + ui.selectedRow;
                if (newWidgets.bodyEnd != null)
                {
                  leftSpace -= newWidgets.bodyEnd.getWidth();
                }
              }

            }
            else if (newWidgets.mode == CommandLineWidget.TYPE__VALUE)
            {
              /* --- Make the marker --- */
              if (ui.titleLabel != null)
              {
                newWidgets.marker = renderer.createSprite(ui.titleLabel);

                /* -- Set the positions -- */
                newWidgets.marker.setPosition(bodyPositionX + ui.cardOffsetX, bodyPositionY + ui.cardOffsetY);
                newWidgets.marker.setVisible(true);

                /* -- Space taken by the marker -- */
                leftSpace = newWidgets.marker.getWidth() + ui.cardOffsetX;
                if (newWidgets.bodyEnd != null)
                {
                  leftSpace -= newWidgets.bodyEnd.getWidth();
                }
              }
              if (ui.subtitleLabel != null)
              {
                newWidgets.secondMarker = renderer.createSprite(ui.subtitleLabel);

                /* -- Set the positions -- */
                newWidgets.secondMarker.setPosition(bodyRightX - 1 + (newWidgets.bodyEnd != null ? newWidgets.bodyEnd.getWidth() : 0) -
                                ui.cardOffsetX - newWidgets.secondMarker.getWidth(), bodyPositionY + ui.cardOffsetY);
                newWidgets.secondMarker.setVisible(true);

                /* -- Space taken by the marker -- */
                rightSpace = newWidgets.secondMarker.getWidth() + ui.cardOffsetX;
                if (newWidgets.bodyEnd != null)
                {
                  rightSpace -= newWidgets.bodyEnd.getWidth();
                }
              }

            }


            /* -- Shift button area by this x value -- */
            newWidgets.x += leftSpace;
            newWidgets.areaX += leftSpace;
            newWidgets.areaWidth -= (leftSpace + rightSpace);
          }
        }

        /* -- Set unspecified priority -- */
        newWidgets.priority = -1;

        /* -- Pickup row priority if specified -- */
        Text rowPriority = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__PRIORITY);

        if (rowPriority != null)
        {
          newWidgets.priority = Convert.toInt(
              rowPriority, -1);
        }

        /* -- Pick up any sprite -- */
        Text nSprite = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__SPRITE);

        if ((nSprite != null) && (ui.panel != null))
        {
          /* -- See if it is a variable or a layer -- */
          if ((Layer)ui.panel.find(nSprite) == null)
          {
            /* -- Need to get the variable still -- */
            Text variableValue = activeDialog.getValue(nSprite);

            /* -- Got a value so use it -- */
            if (variableValue != null)
            {
              newWidgets.spriteVariable = nSprite.copy();
              nSprite     =  variableValue;
            }
          }

          /* -- Set the left position -- */
          newWidgets.spriteX = newWidgets.x;

          /* -- Set the top position -- */
          newWidgets.spriteY = newWidgets.y;

          /* -- See if the sprite keeps its own position -- */
          Text hasPos = (Text)
              currentDialogLine.get(
                  DialogKeys.COMMAND__LINE__SPRITE_HAS_POS);

          if (hasPos != null)
          {
            newWidgets.hasPosition = hasPos.equals(
                DialogKeys.VARIABLE__BUTTON__TRUE);
          }

          /* -- Set the sprite name -- */
          newWidgets.spriteName = nSprite.copy();

          /* --- Set animation if any --- */
          newWidgets.animation = (Text)
              currentDialogLine.get(
                  DialogKeys.COMMAND__LINE__SPRITE_ANIM);
          if (newWidgets.animation != null)
          {
            /* --- Map current values into it --- */
            Text realAnimation = activeDialog.getValue(newWidgets.animation);
            if (realAnimation != null)
            {
              newWidgets.animation = realAnimation;
            }
          }

          /* --- Get a reference to the animation --- */
          if (newWidgets.animation != null)
          {
            newWidgets.animation  =  newWidgets.animation.copy();
          }

          /* --- Reset the animation state --- */
          newWidgets.animPos = 0;
          newWidgets.animTime   = 0;
          newWidgets.animCount = 0;
          newWidgets.loopCount = 0;

          /* -- Set the sprite in the renderer -- */
          this.updateRowSprites(newWidgets);
        }

        if (newWidgets.x < 0)
        {
          newWidgets.x = areaX;
        }
        if (newWidgets.y < 0)
        {
          newWidgets.y = areaY;
        }

        /* -- Get the font for these controls -- */
        Text nFont = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__FONT);
        int filteredFont = (nFont != null)
            ? Convert.toInt(nFont) : activeDialog.getFontIndex();

        ImageSource rowFont = fontFor(filteredFont);

        /* -- Get any clip area shift -- */
        Text clipValue = (Text)
            currentDialogLine.get(
                DialogKeys.COMMAND__LINE__CLIP_OFFSET);
        int clipShift = Convert.toInt(clipValue, 0);

        /* -- Create the label -- */
        newWidgets.label = rowFont.createText(renderer);
        newWidgets.label.setPosition(renderer, newWidgets.x + clipShift, newWidgets.y);
        newWidgets.label.setClip(renderer, newWidgets.areaX + clipShift, newWidgets.areaY, newWidgets.areaWidth - (clipShift * 2), newWidgets.areaHeight);

        /* -- Set the priority -- */
        if (newWidgets.priority  >=  0)
        {
          newWidgets.label.setPriority(renderer, newWidgets.priority);
        }

        /* -- Set if this is a text that has to be localized -- */
        if (newWidgets.localized)
        {
          newWidgets.label.localize(renderer);
        }

        /* -- Set label visible on creation -- */
        newWidgets.label.setVisible(renderer, true);

        /* --- Work out the second font from the line type ---*/
        neat.Shadow switchFont = null;
        int     highShiftX  = 0;
        int     highShiftY = 0;
        float   highRatio  = 1.0f;

        if (newWidgets.mode == CommandLineWidget.TYPE__TEXT)
        {
          /* -- Set the extra values -- */
          switchFont     = ui.markerA;
          highShiftX  = ui.scoreX;
          highShiftY = ui.scoreY;
          highRatio  = ui.scale;

        }
        else
        {
          switchFont = ui.fontC;
          highShiftX = ui.shiftX;
          highShiftY  = ui.shiftY;
          highRatio = ui.zoom;
        }

        if (switchFont != null)
        {
          newWidgets.highLabel = rowFont.createText(renderer);
          newWidgets.highLabel.setFont(renderer, switchFont, true);
          newWidgets.highLabel.setPosition(renderer, newWidgets.x + clipShift +
                               highShiftX, newWidgets.y + highShiftY);
          newWidgets.highLabel.setClip(renderer, newWidgets.areaX + clipShift +
                              highShiftX, newWidgets.areaY + highShiftY,
                              newWidgets.areaWidth - (clipShift * 2), newWidgets.areaHeight);

          newWidgets.highScale = highRatio;

          /* -- Set if this is a stretched text -- */
          if (newWidgets.highScale != 1.0f)
          {
            newWidgets.highLabel.setTint(renderer, newWidgets.highScale, 1.0f);
          }

          /* -- Adjust the priority of the label by 1  -- */
          newWidgets.highLabel.setPriority(renderer, newWidgets.label.getPriority() + 1);

          /* -- Set if this is a label that has to be localized -- */
          if (newWidgets.localized)
          {
            newWidgets.highLabel.localize(renderer);
          }

          /* -- Set label visible on creation -- */
          newWidgets.highLabel.setVisible(renderer, true);
        }

        /* -- No visibility states -- */
        newWidgets.upToDate = false;
        newWidgets.active = false;
      }

      iterator.release();

      /* -- Update the state of the rows -- */
      this.refreshButtons();
    }

  }

  /** Clear the row map */
  private void clearRowMap()
  {
    KeyIterator rows = rowMap.keys();
    while (rows.hasNext())
    {
      ((CommandLineWidget)rowMap.get(rows.next())).release();
    }
    rows.release();
    rowMap.clear();

  }

  /** Make sure all active buttons show state */
  private void refreshButtons()
  {
    refreshRowsNow(false);
  }

  /** Update the active buttons for shown rows, all of them if forced */
  public void refreshRowsNow(boolean force)
  {
    /* -- Make sure the dialog is being used -- */
    if ((visible) && (activeDialog != null))
    {
      /* --- Run through all controls --- */
      KeyIterator iterator1 = rowMap.keys();
      while (iterator1.hasNext())
      {
        Text nameVariable1 = (Text)iterator1.next();
        CommandLineWidget controls1 = ((CommandLineWidget)
                                           rowMap.get(nameVariable1));

        /* --- Button lines are disabled while the dialogs are inactive --- */
        boolean disabled = (!dialogsActive) && (controls1.body != null);

        /* --- Check if the pointer is over the row --- */
        boolean refreshNow = false;
        if ((controls1.label != null) &&
            (controls1.label.getText() != null))
        {
          Rect areaThatHasTap =
              controls1.label.getBounds();
          if (areaThatHasTap.isSet())
          {
            refreshNow = ((pointerX >= areaThatHasTap.getX()) && (pointerY >=
                             areaThatHasTap.getY())
                             && (pointerX < areaThatHasTap.getX() + areaThatHasTap.getWidth()) &&
                             (pointerY < areaThatHasTap.getY() + areaThatHasTap.getHeight()));
          }
        }
        if (controls1.sprite != null)
        {
          refreshNow |= ((controls1.sprite.isVisible()) && ((pointerX >= controls1.sprite.getX())
                             && (pointerY >= controls1.sprite.getY()) && (pointerX <
                             controls1.sprite.getX() + controls1.sprite.getWidth()) &&
                             (pointerY < controls1.sprite.getY() + controls1.sprite.getHeight())));
        }

        if (controls1.body != null)
        {
          refreshNow |= ((controls1.body.isVisible()) && ((pointerX >= controls1.body.getX())
                             && (pointerY >= controls1.body.getY()) && (pointerX <
                             controls1.body.getX() + controls1.body.getWidth()) &&
                             (pointerY < controls1.body.getY() + controls1.body.getHeight())));
        }
        if (controls1.bodyEnd != null)
        {
          refreshNow |= ((controls1.bodyEnd.isVisible()) && ((pointerX >= controls1.bodyEnd.getX())
                             && (pointerY >= controls1.bodyEnd.getY()) && (pointerX <
                             controls1.bodyEnd.getX() + controls1.bodyEnd.getWidth()) &&
                             (pointerY < controls1.bodyEnd.getY() + controls1.bodyEnd.getHeight())));
        }

        if (controls1.marker != null)
        {
          refreshNow |= ((controls1.marker.isVisible()) && ((pointerX >= controls1.marker.getX())
                             && (pointerY >= controls1.marker.getY()) && (pointerX < controls1.marker.getX() +
                             controls1.marker.getWidth()) && (pointerY < controls1.marker.getY() + controls1.marker.getHeight())));
        }
        if (controls1.secondMarker != null)
        {
          refreshNow |= ((controls1.secondMarker.isVisible()) && ((pointerX >= controls1.secondMarker.getX())
                             && (pointerY >= controls1.secondMarker.getY()) && (pointerX < controls1.secondMarker.getX() +
                             controls1.secondMarker.getWidth()) && (pointerY < controls1.secondMarker.getY() + controls1.secondMarker.getHeight())));
        }

        if (disabled)
        {
          refreshNow = false;
        }

        boolean markNow = false;

        /* --- Check if this is the selected row --- */
        if (controls1.mode == CommandLineWidget.TYPE__RADIO)
        {
          Text selectedName = activeDialog
              .getValue(controls1.selectVariable);
          if ((selectedName  !=  null) &&
              (selectedName.equals(controls1.name)))
          {
            markNow = true;
          }
        }

        /* --- The selected row is always active --- */
        if (markNow)
        {
          refreshNow = true;
        }

        /* --- If state changed set refresh --- */
        if (controls1.active != refreshNow)
        {
          controls1.active   =  refreshNow;
          controls1.upToDate = false;
        }

        /* --- If forcing refresh --- */
        if (force)
        {
          controls1.upToDate = false;
        }

        /* -- Only update button if need to -- */
        if (!controls1.upToDate)
        {
          controls1.upToDate = true;

          /* --- Check if this is the selected row --- */
          if (controls1.mode == CommandLineWidget.TYPE__RADIO)
          {
            Text selectedName = activeDialog
                .getValue(controls1.selectVariable);
            if ((selectedName  !=  null) &&
                (selectedName.equals(controls1.name)))
            {
              markNow = true;
            }
          }

          TextBuilder statement =
              TextBuilder.obtain();

          /* --- Button and marker states --- */
          boolean isButton2 = false;
          boolean markerOn = false;

          /* -- Build the two states of text statement -- */
          if (controls1.active)
          {
            if (controls1.activeText != null)
            {
              statement.append(controls1.activeText);
            }
          }
          else
          {
            if (controls1.normalText != null)
            {
              statement.append(controls1.normalText);
            }
          }

          /* -- Add the text part if any -- */
          if (controls1.text != null)
          {
            statement.append(controls1.text);
          }

          if (controls1.mode != CommandLineWidget.TYPE__UNUSED)
          {
            if (controls1.mode == CommandLineWidget.TYPE__VARIABLE)
            {
              /* --- Get the shown variable --- */
              Text shownVariable = controls1.displayVariable;

              if (shownVariable != null)
              {
                Text shownValue = activeDialog.getValue(shownVariable);

                if (shownValue != null)
                {
                  /* --- Add it in --- */
                  statement.append(shownValue);
                }
              }

            }
            else if (controls1.mode == CommandLineWidget.TYPE__CHECKBOX)
            {
              isButton2 = true;

              /* -- Is a toggle button, look for the value -- */
              boolean showValue = false;

              /* -- Look for the variable -- */
              if (controls1.toggleVariable != null)
              {
                Text variableValue =
                    activeDialog.getValue(controls1.toggleVariable);

                if ((variableValue != null) && (variableValue.equals(
                    DialogKeys.VARIABLE__BUTTON__TRUE)))
                {
                  showValue = true;
                }
              }

              if (showValue)
              {
                if (controls1.onText != null)
                {
                  statement.append(controls1.onText);
                }

                markerOn = true;
              }
              else
              {
                if (controls1.offText != null)
                {
                  statement.append(controls1.offText);
                }
              }

            }
            else if (controls1.mode == CommandLineWidget.TYPE__RADIO)
            {
              isButton2 = true;
              if (markNow)
              {
                markerOn = true;
              }
            }
            else if (controls1.mode == CommandLineWidget.TYPE__VALUE)
            {
              isButton2 = true;

              if (controls1.prefix != null)
              {
                statement.append(controls1.prefix);
              }

              /* --- Get the current value --- */
              Text numberValue = activeDialog
                  .getValue(controls1.numberVariable);
              if (numberValue == null)
              {
                statement.appendString("");
              }
              else
              {
                statement.append(numberValue);
              }

              if (controls1.suffix != null)
              {
                statement.append(controls1.suffix);
              }
            }
          }

          /* -- Add it in with correct state -- */
          Text copy = statement.build();

          if (controls1.label != null)
          {
            /* --- Add it in --- */
            controls1.label.setText(renderer, copy);

            /* --- Shade it --- */
            if (disabled)
            {
              controls1.label.setTint(renderer, 0.5f, 1.0f);
            }
            else
            {
              controls1.label.setTint(renderer, 1.0f, 0.0f);
            }
          }

          /* --- Set the second label as needed --- */
          if (controls1.highLabel != null)
          {
            /* --- Add it in --- */
            controls1.highLabel.setText(renderer, copy);

            /* --- Shade it --- */
            if (disabled)
            {
              controls1.highLabel.setTint(renderer, controls1.highScale * 0.5f, 1.0f);
            }
            else if (controls1.highScale !=  1.0f)
            {
              controls1.highLabel.setTint(renderer, controls1.highScale, 1.0f);
            }
            else
            {
              controls1.highLabel.setTint(renderer, 1.0f, 0.0f);
            }
          }

          /* -- Release the text -- */
          copy.release();

          /* -- Make sure the sprite is up to date -- */
          updateRowSprites(controls1);

          /* --- If not animated update the sprite state now --- */
          if ((controls1.sprite != null) && (controls1.animation == null))
          {
            int setState = 0;

            int states = controls1.sprite.getFrameCount();

            if (states > 0)
            {
              /* --- Set active state --- */
              if (((states  >=  2) && (controls1.active)))
              {
                setState |= 0x01;
              }

              /* --- Set button state --- */
              if (((states  >=  4) && (isButton2)))
              {
                setState |= 0x02;
              }

              controls1.sprite.setFrame(setState);
            }
          }

          if (controls1.body != null)
          {
            int setState = 0;

            int states = controls1.body.getFrameCount();

            if (states > 0)
            {
              if (((states  >=  2) && (controls1.active)))
              {
                setState |= 0x01;
              }

              if (((states  >=  4) && (isButton2)))
              {
                setState |= 0x02;
              }

              controls1.body.setFrame(setState);
            }
          }

          if (controls1.bodyEnd != null)
          {
            int setState = 0;

            int states = controls1.bodyEnd.getFrameCount();

            if (states > 0)
            {
              if (((states  >=  2) && (controls1.active)))
              {
                setState |= 0x01;
              }

              if (((states  >=  4) && (isButton2)))
              {
                setState |= 0x02;
              }

              controls1.bodyEnd.setFrame(setState);
            }
          }

          if (controls1.marker != null)
          {
            int setState = 0;

            int states = controls1.marker.getFrameCount();

            if (states > 0)
            {
              if (((states  >=  2) && (controls1.active)))
              {
                setState |= 0x01;
              }

              /* --- Set marker on state --- */
              if (((states  >=  4) && (markerOn)))
              {
                setState |= 0x02;
              }

              controls1.marker.setFrame(setState);
            }
          }

          if (controls1.secondMarker != null)
          {
            int setState = 0;

            int states = controls1.secondMarker.getFrameCount();

            if (states > 0)
            {
              if (((states  >=  2) && (controls1.active)))
              {
                setState |= 0x01;
              }

              if (((states  >=  4) && (markerOn)))
              {
                setState |= 0x02;
              }

              controls1.secondMarker.setFrame(setState);
            }
          }
        }
      }
      iterator1.release();
    }
  }

  /** Respond to a press at the pointer position */
  private boolean handleButtonClicks()
  {
    boolean used = false;

    /* -- Detect the hot area -- */
    if ((visible) && (pointerX < 798) && (pointerY < 2))
    {
      used = true;
    }

    /* -- If the page is not active then just return -- */
    if ((visible) && (activeDialog != null))
    {
      /* -- Set when any row changed -- */
      boolean hasChanged = false;

      /* -- Never set -- */
      boolean dragNow = false;

      /* -- Set when the dialog closed -- */
      boolean closed = false;

      /* -- Get the ui for the sound -- */
      BoardData ui = (BoardData)getScreen();

      KeyIterator iterator = rowMap.keys();

      /* -- Run through each button and see if clicked -- */
      while (iterator.hasNext())
      {
        Text rowName = (Text)
            iterator.next();

        CommandLineWidget controls = (CommandLineWidget)
                                         rowMap.get(rowName);

        /* -- Only check rows with a command -- */
        if ((controls.name == null) || (controls.mode == CommandLineWidget.TYPE__UNUSED))
        {
          continue;
        }

        /* -- Work out the area of the row -- */
        Rect block =
            Rect.obtain();
        Rect area;

        if ((controls.label != null) &&
            (controls.label.getText() != null))
        {
          Rect area2 = controls.label.getBounds();
          if (area2.isSet())
          {
            if (block.isSet())
            {
              block.union(area2);
            }
            else
            {
              block.set(area2);
            }
          }
        }

        if ((controls.sprite != null) &&
            (controls.sprite.isVisible()))
        {
          area  = Rect.obtain();
          area.setBounds(
              controls.sprite.getX(), controls.sprite.getY(),
              controls.sprite.getWidth(), controls.sprite.getHeight());

          if (block.isSet())
          {
            block.union(area);
          }
          else
          {
            block.set(area);
          }
          area.release();
        }

        if ((controls.body != null) &&
            (controls.body.isVisible()))
        {
          area  = Rect.obtain();
          area.setBounds(controls.body.getX(),
                  controls.body.getY(), controls.body.getWidth(), controls.body.getHeight());

          if (block.isSet())
          {
            block.union(area);
          }
          else
          {
            block.set(area);
          }
          area.release();
        }
        if ((controls.bodyEnd != null) &&
            (controls.bodyEnd.isVisible()))
        {
          area  = Rect.obtain();
          area.setBounds(controls.bodyEnd.getX(),
                  controls.bodyEnd.getY(), controls.bodyEnd.getWidth(), controls.bodyEnd.getHeight());

          if (block.isSet())
          {
            block.union(area);
          }
          else
          {
            block.set(area);
          }
          area.release();
        }

        if ((controls.marker != null) &&
            (controls.marker.isVisible()))
        {
          area  = Rect.obtain();
          area.setBounds(controls.marker.getX(),
                  controls.marker.getY(), controls.marker.getWidth(), controls.marker.getHeight());

          if (block.isSet())
          {
            block.union(area);
          }
          else
          {
            block.set(area);
          }
          area.release();
        }
        if ((controls.secondMarker != null) &&
            (controls.secondMarker.isVisible()))
        {
          area  = Rect.obtain();
          area.setBounds(controls.secondMarker.getX(),
                  controls.secondMarker.getY(), controls.secondMarker.getWidth(), controls.secondMarker.getHeight());

          if (block.isSet())
          {
            block.union(area);
          }
          else
          {
            block.set(area);
          }
          area.release();
        }

        /* --- Check if the pointer is inside the block --- */
        boolean overArea2 = false;
        if (block.isSet())
        {
          overArea2 = ((pointerX >= block.getX()) && (pointerY >=
                          block.getY())
                          && (pointerX < block.getX() + block.getWidth()) && (pointerY <
                          block.getY() + block.getHeight()));
        }
        int blockMiddle = block.getX() + (block.getWidth() / 2);
        block.release();
        boolean rowChanged = false;

        if (overArea2)
        {
          /* --- Mark used --- */
          used = true;

          if (controls.mode == CommandLineWidget.TYPE__CHECKBOX)
          {
            /* -- Toggle the variable -- */
            if (controls.toggleVariable != null)
            {
              Text checkField =
                  activeDialog.getValue(controls.toggleVariable);

              if (checkField != null)
              {
                getOwner().playSound(ui.fontD);
                if (checkField.equals(
                    DialogKeys.VARIABLE__BUTTON__TRUE))
                {
                  activeDialog.setValue(controls.toggleVariable,
                                 DialogKeys.VARIABLE__BUTTON__FALSE);
                  rowChanged = true;
                }
                else if (checkField.equals(
                    DialogKeys.VARIABLE__BUTTON__FALSE))
                {
                  activeDialog.setValue(controls.toggleVariable,
                                 DialogKeys.VARIABLE__BUTTON__TRUE);
                  rowChanged = true;
                }
              }
            }
          }
          else if (controls.mode == CommandLineWidget.TYPE__SELECT)
          {
            if ((controls.actionVariable != null) &&
                (controls.actionValue != null))
            {
              /* -- Check if this action closes the dialog -- */
              if (activeDialog.isCloseAction(controls.actionVariable))
              {
                getOwner().playSound(ui.fontD);
                activeDialog.runAction(controls.actionVariable);
                closed = true;

                break;
              }
              /* -- Check for value change -- */
              Text currentValue =
                  activeDialog.getValue(controls.actionVariable);

              if (!controls.actionValue.equals(currentValue))
              {
                getOwner().playSound(ui.fontD);
                activeDialog.setValue(controls.actionVariable, controls.actionValue);
                rowChanged = true;
              }
            }
          }
          else if (controls.mode == CommandLineWidget.TYPE__RADIO)
          {
            if ((controls.selectVariable != null) &&
                (controls.name != null))
            {
              Text selectedName =
                  activeDialog.getValue(controls.selectVariable);
              if (!controls.name.equals(selectedName))
              {
                /* -- Select this row -- */
                getOwner().playSound(ui.fontD);
                activeDialog.setValue(controls.selectVariable, controls.name);
                rowChanged = true;
              }
            }

          }
          else if (controls.mode == CommandLineWidget.TYPE__VALUE)
          {
            if (controls.numberVariable != null)
            {
              /* -- Get variable value and step it -- */
              Text numberValue =
                  activeDialog.getValue(controls.numberVariable);
              int number = Convert.toInt(numberValue, 0);

              /* -- Step down on the left half, up on the right half -- */
              int i = (pointerX < blockMiddle) ? 0 : 1;
              if (i == 0)
              {
                number -= controls.step;
              }
              else
              {
                number += controls.step;
              }

              if (number < controls.minimum)
              {
                /* -- Wrap to the end or stop at the minimum -- */
                if (controls.wraps)
                {
                  number += (controls.maximum - controls.minimum) + 1;
                }
                else
                {
                  number = controls.minimum;
                }
              }
              else if (number > controls.maximum)
              {
                /* -- Wrap to the start or stop at the maximum -- */
                if (controls.wraps)
                {
                  number -= (controls.maximum - controls.minimum) + 1;
                }
                else
                {
                  number = controls.maximum;
                }
              }

              /* -- Change value -- */
              Text altValue = Convert.fromInt(number);

              activeDialog.setValue(controls.numberVariable, altValue);
              altValue.release();

              getOwner().playSound(ui.fontD);

              rowChanged = true;
            }
          }
        }

        /* -- Check if changed - if so refresh -- */
        if (rowChanged)
        {
          hasChanged = true;
          controls.upToDate = false;
        }
      }

      iterator.release();

      /* -- Dialog closed -- */
      if (closed)
      {
        return used;
      }

      if (dragNow)
      {
        KeyIterator iterator3 = rowMap.keys();

        while (iterator3.hasNext())
        {
          Text nameVariable = (Text)
              iterator3.next();

          CommandLineWidget controls = (
              (CommandLineWidget)rowMap.get(
              nameVariable));

          if ((controls.name == null) || (controls.mode != CommandLineWidget.TYPE__UNUSED))
          {
            continue;
          }
        }
        iterator3.release();
      }

      /* -- Update the rows if there is any change -- */
      if (hasChanged)
      {
        refreshButtons();
      }

      return used;
    }

    return used;

  }

  /** Return true if the point is inside the shown dialog */
  private boolean containsPoint(int x, int y)
  {
    if ((!visible) || (activeDialog == null))
    {
      return false;
    }

    /* -- Get area to test -- */
    int areaX      = this.dialogX;
    int areaY      = this.dialogY;
    int useDialogWidth  = this.dialogWidth;
    int useDialogHeight = this.dialogHeight;

    /* -- Check if x,y is in frame -- */
    return ((x >= areaX) && (x < areaX + useDialogWidth)
                 && (y >= areaY) && (y < areaY + useDialogHeight));
  }

  /** Remove the marker sprite */
  private void removeHighlight()
  {
    if (cursorSprite != null)
    {
      renderer.releaseSprite(cursorSprite);
      cursorSprite = null;
    }

  }

  /** Remember a pointer move */
  private void recordPointer(int x, int y)
  {
    /* -- Ignore if no change -- */
    if ((pointerX == x) && (pointerY == y))
    {
      return;
    }

    /* -- Remember values -- */
    pointerX = x;
    pointerY = y;
    dirty = true;
  }

  /** Perform a refresh only if the board is still dirty */
  private void refreshIfDirty()
  {
    if (dirty)
    {
      dirty = false;
      refreshButtons();
    }
  }

  /** Refresh the rendered text parts */
  private void updateSprites()
  {
    if (dialogFrameA != null)
    {
      dialogFrameA.refresh(renderer);
    }
    if (dialogFrameB != null)
    {
      dialogFrameB.refresh(renderer);
    }
    if (rowMap != null)
    {
      /* --- Run through all controls --- */
      KeyIterator iterator1 = rowMap.keys();
      while (iterator1.hasNext())
      {
        Text nameVariable1 = (Text)iterator1.next();
        CommandLineWidget controls1 = ((CommandLineWidget)
                                           rowMap.get(nameVariable1));

        if ((controls1.label) != null &&
            (controls1.label.getText() != null))
        {
          controls1.label.refresh(renderer);
        }
        if ((controls1.highLabel) != null &&
            (controls1.highLabel.getText() != null))
        {
          controls1.highLabel.refresh(renderer);
        }

      }
      iterator1.release();
    }
  }

  /**
   * Update the sprite of a row if its name changed or it has none yet.
   */
  private void updateRowSprites(CommandLineWidget controls)
  {
    BoardData ui = (BoardData)getScreen();

    if (ui.panel == null)
    {
      return;
    }

    /* -- Set when the sprite must be recreated -- */
    boolean recreate = false;

    if ((controls.sprite == null))
    {
      recreate = true;
    }

    /* -- Sprite name from a variable -- */
    if (controls.spriteVariable != null)
    {
      Text nSprite = activeDialog.getValue(controls.spriteVariable);

      /* -- No sprite so remove the name being used -- */
      if (nSprite == null)
      {
        if (controls.spriteName != null)
        {
          controls.spriteName.release();
          controls.spriteName = null;

          recreate = true;
        }
      }
      else if ((!nSprite.equals(controls.spriteName)))
      {
        if (controls.spriteName != null)
        {
          controls.spriteName.release();
        }
        controls.spriteName = nSprite.copy();

        recreate = true;
      }
    }

    if (!recreate)
    {
      return;
    }

    /* -- Remove the current sprite -- */
    if (controls.sprite != null)
    {
      if (controls.ownsSprite)
      {
        controls.ownsSprite = false;
        renderer.releaseSprite(controls.sprite);
      }
      else
      {
        /* -- Hide a registered image -- */
        controls.sprite.setVisible(false);
      }
      controls.sprite = null;
    }

    if (controls.spriteName != null)
    {
      /* -- Get the layer -- */
      Layer direct = (Layer)
          ui.panel.find(controls.spriteName);

      if (direct != null)
      {
        /* -- Create the new sprite -- */
        controls.sprite = renderer.createSprite(direct);
        controls.ownsSprite = true;
      }
      else
      {
        /* -- Use a registered image -- */
        controls.sprite = (Renderable)this.imageMap.get(
            controls.spriteName);
        controls.ownsSprite = (false);
      }
    }

    /* -- Set the sprite if found -- */
    if (controls.sprite != null)
    {
      /* -- Set the position -- */
      if (!controls.hasPosition)
      {
        int areaX      = this.dialogX;
        int areaY      = this.dialogY;
        int useDialogWidth  = this.dialogWidth;
        int useDialogHeight = this.dialogHeight;

        int markX = (controls.spriteX < 0)
                  ? areaX + (useDialogWidth / 2) - (controls.sprite.getWidth() / 2)
                  : controls.spriteX;
        int markY = (controls.spriteY < 0)
                  ? areaY + (useDialogHeight / 2) - (controls.sprite.getHeight() / 2)
                  : controls.spriteY;

        controls.sprite.setPosition(markX, markY);
      }

      /* -- Make visible -- */
      controls.sprite.setVisible(true);

      /* -- Update row priority -- */
      if (controls.priority  >=  0)
      {
        controls.sprite.setPriority(controls.priority);
      }

      /* -- Start the animation -- */
      this.animateRow(controls, 0);
    }

  }

  /** Run the animation of a row sprite */
  private void animateRow(CommandLineWidget controls, int deltaTimeMSEC)
  {
    /* -- Ignore if no sprite -- */
    if (controls.sprite == null)
    {
      return;
    }

    /* -- Ignore if no animation -- */
    if (controls.animation == null)
    {
      return;
    }

    if (controls.animation.length() == 0)
    {
      return;
    }

    /* -- Get the number of frames -- */
    int animations = controls.sprite.getFrameCount();

    if (animations  <=  0)
    {
      return;
    }

    /* -- The frame index -- */
    int currentFrame = controls.sprite.getFrame();

    /* -- Get if shown -- */
    boolean spriteShown = controls.sprite.isVisible();

    /* -- Keep processing until a frame is shown -- */
    while (true)
    {
      /* -- End reached so return to start -- */
      if (controls.animPos  >=  controls.animation.length())
      {
        /* -- Count down the loops -- */
        if (controls.loopCount  > 0)
        {
          controls.loopCount--;
        }

        /* -- If loops done and have an old string then revert to old -- */
        if ((controls.savedAnimation != null) && (controls.loopCount   <=  0))
        {
          controls.animation.release();
          controls.animation = controls.savedAnimation;
          controls.savedAnimation = null;

          controls.animPos   =  controls.savedAnimPos;
          controls.animCount    =  0;
          controls.animTime  =  0;

          continue;
        }

        /* -- At end so return to start of string -- */
        controls.animPos = 0;
      }

      /* -- Show sprite when wrapping -- */
      if (controls.animPos == 0)
      {
        spriteShown = true;
      }

      /* -- Check for a command character -- */
      if ((controls.animation.charAt(
               controls.animPos)) == '!')
      {
        controls.animPos++;
        if (controls.animPos    >=  controls.animation.length())
        {
          continue;
        }
        else
        {
          char cmdChar = controls.animation.charAt(controls.animPos++);

          /* -- Check for a loop -- */
          if ((cmdChar == 'r')
              || (cmdChar == 'l'))
          {
            if (controls.animPos    >=  controls.animation.length())
            {
              continue;
            }

            /* --- Find the [ -- */
            int bracketStart = controls.animation.indexOf('[',
                controls.animPos);

            if (bracketStart  <  0)
            {
              continue;
            }

            /* -- Find the ] -- */
            int bracketEnd = controls.animation.indexOf(']',
                bracketStart);

            if (bracketEnd  <  0)
            {
              continue;
            }

            /* -- Find the end of the command -- */
            int nextLoop = controls.animation.indexOf(',',
                bracketEnd);

            /* -- Get the count before the [ -- */
            Text animIndexValue = controls.animation.substring(
                controls.animPos, bracketStart);
            int loopNumber = Convert.toInt(
                animIndexValue, -1);
            animIndexValue.release();

            if (nextLoop  <  0)
            {
              /* -- Return to start -- */
              controls.animPos = 0;
            }
            else
            {
              /* -- Save the next position -- */
              controls.animPos = nextLoop + 1;

            }

            if (loopNumber  <  0)
            {
              continue;
            }

            if (cmdChar == 'r')
            {
              /* -- Only run the loop when the random value is zero -- */
              if (renderer.random(loopNumber) != 0)
              {
                continue;
              }
            }
            else if (cmdChar == 'l')
            {
              /* -- Set the number of loops -- */
              controls.loopCount = loopNumber;
            }

            /* -- Ignore if already in a loop -- */
            if (controls.savedAnimation != null)
            {
              continue;
            }

            /* -- Store the active one and replace with this loop -- */
            controls.savedAnimation = controls.animation;
            controls.savedAnimPos = controls.animPos;

            controls.animation   =
                controls.savedAnimation.substring(bracketStart + 1, bracketEnd);
            controls.animPos  = 0;
            controls.animCount    =  0;
            controls.animTime  =  0;
            spriteShown    =  true;

            continue;
          }
          else if (cmdChar == 'v')
          {
            /* -- Find the end of the command -- */
            int nextComma = controls.animation.indexOf(',',
                controls.animPos);

            if (nextComma  <  0)
            {
              /* -- Return to start -- */
              controls.animPos = 0;
            }
            else
            {
              /* -- Save the next position -- */
              controls.animPos = nextComma + 1;

            }

            /* -- Toggle the visibility -- */
            spriteShown = !spriteShown;

            continue;

          }

          /* -- Unknown commands are skipped -- */
          continue;
        }
      }

      /* -- Look for a count:time step -- */
      int subCommandChar = controls.animation.indexOf(':', controls.animPos);
      if ((subCommandChar  >= 0)
          && (subCommandChar    <  controls.animation.length() - 1))
      {
        Text rField = controls.animation.substring(
            controls.animPos, subCommandChar);
        int countValue = Convert.toInt(rField,
            -1);
        rField.release();
        boolean backwards = false;

        if (countValue  <  0)
        {
          backwards = true;
          countValue = -countValue;
        }

        /* -- Get the time for the step -- */
        int stepEnd = controls.animation.indexOf(',',
            subCommandChar + 1);
        if (stepEnd  <  0)
        {
          stepEnd = controls.animation.length();
        }

        rField = controls.animation.substring(
            subCommandChar + 1, stepEnd);
        int symbolTime = Convert.toInt(rField,
            -1000);
        rField.release();

        /* -- Ignore on error -- */
        if (symbolTime  ==  -1000)
        {
          return;
        }
        else if (countValue   ==  0)
        {
          /* -- Reset to the first frame with a random delay -- */
          currentFrame = 0;
          controls.animCount    =  0;
          controls.animTime  =  -(renderer
              .random(symbolTime));
        }
        else if ((symbolTime   ==  0))
        {
          if (backwards)
          {
            currentFrame -= countValue;
          }
          else
          {
            currentFrame += countValue;
          }

          controls.animCount += countValue;
        }
        else if ((symbolTime  >  0) && (deltaTimeMSEC  >  0))
        {
          /* -- Total time spent in this step -- */
          controls.animTime += deltaTimeMSEC;
          deltaTimeMSEC = 0;

          if (controls.animTime    >=  symbolTime)
          {
            int frameSteps = (controls.animTime / symbolTime);
            controls.animTime %= symbolTime;

            if (backwards)
            {
              currentFrame -= frameSteps;
            }
            else
            {
              currentFrame += frameSteps;
            }

            controls.animCount += frameSteps;
          }
        }

        /* -- Goto next step if done -- */
        if (controls.animCount    >= countValue)
        {
          controls.animCount -= countValue;
          controls.animPos = stepEnd + 1;

        }
        else
        {
          /* -- Make sure in the frame range -- */
          currentFrame = currentFrame % animations;
          if (currentFrame  <  0)
          {
            currentFrame = animations + currentFrame;
          }

          controls.sprite.setFrame(currentFrame);

          /* -- Show or hide the sprite -- */
          controls.sprite.setVisible(spriteShown);

          return;
        }
      }
      else
      {
        /* -- Stop on a step without a time -- */
        return;
      }
    }
  }

  /** Run the animations of all row sprites */
  private void animateAllRows(int deltaTimeMSEC)
  {
    /* -- Make sure the dialog is being used -- */
    if ((!visible) || (activeDialog == null))
    {
      return;
    }

    /* --- Run through all controls --- */
    KeyIterator iterator1 = rowMap.keys();
    while (iterator1.hasNext())
    {
      Text nameVariable1 = (Text)iterator1.next();
      CommandLineWidget controls1 = ((CommandLineWidget)
                                         rowMap.get(nameVariable1));

      /* --- Only rows with a command --- */
      if ((controls1.name == null) || (controls1.mode == CommandLineWidget.TYPE__UNUSED))
      {
        continue;
      }

      /* -- Update sprite for line -- */
      if (controls1.sprite  !=  null)
      {
        animateRow(controls1, deltaTimeMSEC);
      }

    }
    iterator1.release();
  }

  /**
   * Register an image into the dialog.
   * The image can be selected by its name as the sprite of a line.
   *
   * @param imageName  The name for the image
   * @param image   The image itself
   */
  public void registerImage(Text imageName, Renderable image)
  {
    if ((imageName == null) || (image == null))
    {
      return;
    }

    /* -- Attach to the draw list -- */
    if (frameLayer != null)
    {
      image.setDrawList(frameLayer);
    }

    imageMap.put(imageName.copy(), image);
  }

  /**
   * Remove a previously registered image from the map.
   *
   * @param imageName  The name for the image
   */
  public void removeImage(Text imageName)
  {
    if (imageName == null)
    {
      return;
    }

    /* -- Get the image -- */
    Renderable image = (
        Renderable)imageMap.remove(imageName);

    /* -- Make sure exists -- */
    if (image != null)
    {
      /* -- Delete the renderable -- */
      renderer.releaseSprite(image);
    }
  }

  /** Attach the registered images to the current draw list */
  private void repositionImages()
  {
    if (frameLayer == null)
    {
      return;
    }

    KeyIterator iterator1 = imageMap.keys();
    while (iterator1.hasNext())
    {
      Text nameVariable1 = (Text)iterator1.next();

      ((Renderable)imageMap.get(
          nameVariable1)).setDrawList(frameLayer);
    }
    iterator1.release();
  }

  /**
   * Remove all registered images from the map
   */
  public void releaseImages()
  {
    KeyIterator iterator1 = imageMap.keys();
    while (iterator1.hasNext())
    {
      Text nameVariable1 = (Text)iterator1.next();
      Renderable image =
          ((Renderable)imageMap.get(
          nameVariable1));

      renderer.releaseSprite(image);
    }
    iterator1.release();

    /* -- Clear the image map -- */
    imageMap.empty();

  }

  /** Set the active listener */
  public void setListener(Object listener)
  {
    this.pendingListener = listener;
  }

  /** Clear the listener */
  public void clearListener(Object listener)
  {
    if (pendingListener == listener)
    {
      pendingListener = null;
    }
  }

  /** Set the screen */
  protected void attachScreen(Screen screen)
  {
    super.attachScreen(screen);

    if (!(screen instanceof BoardData))
    {
      throw new RuntimeException((new StringBuffer(
          messages[8])).append(screen).toString());
    }
  }

  /** Reload */
  public void reload()
  {
    onEnter();
  }

  /** Handle passed messages */
  public void onMessage(int what)
  {
    updateDialog(what);
  }

  /**
   * Refresh the text parts and the rows if dirty
   */
  public void onResume()
  {
    updateSprites();

    refreshIfDirty();
  }

  /** Handle pointer move event */
  public boolean onMouseMove(MouseMoveEvent event)
  {
    /* --- Don't process if not active --- */
    if (!dialogsActive)
    {
      return false;
    }

    /* -- If paused only check for contains hit -- */
    if (isPaused())
    {
      return containsPoint(event.x, event.y);
    }

    /* -- If have a listener and it uses the event -- */
    if ((pendingListener instanceof PointerHandler) &&
          ((PointerHandler)pendingListener).onMouseMove(event))
    {
      return true;
    }

    /* -- Update pointer position -- */
    recordPointer(event.x, event.y);

    if (containsPoint(event.x, event.y))
    {
      return true;
    }

    return false;
  }

  /** Handle pointer press event */
  public boolean onMouseDown(MouseDownEvent event)
  {
    /* --- Don't process if not active --- */
    if (!dialogsActive)
    {
      return false;
    }

    /* -- If paused only check for contains hit -- */
    if (isPaused())
    {
      return containsPoint(event.x, event.y);
    }

    /* -- If have a listener and it uses the event -- */
    if ((pendingListener instanceof PointerHandler) &&
          ((PointerHandler)pendingListener).onMouseDown(event))
    {
      return true;
    }

    /* -- Update pointer position -- */
    recordPointer(event.x, event.y);

    /* -- Detect any clicks -- */
    if (handleButtonClicks())
    {
      return true;
    }

    if (containsPoint(event.x, event.y))
    {
      return true;
    }

    return false;
  }

  /** Handle input event */
  public boolean onKeyDown(KeyDownEvent event)
  {
    /* --- Don't process if not active --- */
    if (!dialogsActive)
    {
      return false;
    }

    /* -- If paused only check for contains hit -- */
    if (isPaused())
    {
      return containsPoint(event.x, event.y);
    }

    /* -- If have a listener and it uses the event -- */
    if ((pendingListener instanceof InputHandler) &&
          ((InputHandler)pendingListener).onKeyDown(event))
    {
      return true;
    }

    /* -- Update pointer position -- */
    recordPointer(event.x, event.y);

    return false;
  }

  /** Handle input event */
  public boolean onKeyUp(KeyUpEvent event)
  {
    /* --- Don't process if not active --- */
    if (!dialogsActive)
    {
      return false;
    }

    /* -- If paused only check for contains hit -- */
    if (isPaused())
    {
      return containsPoint(event.x, event.y);
    }

    /* -- If have a listener and it uses the event -- */
    if ((pendingListener instanceof InputHandler) &&
          ((InputHandler)pendingListener).onKeyUp(event))
    {
      return true;
    }

    /* -- Update pointer position -- */
    recordPointer(event.x, event.y);

    return false;
  }

  /** Not handled */
  public boolean onTouchStart(TouchStartEvent event)
  {
    return false;

  }

  /** Not handled */
  public boolean onTouchEnd(TouchEndEvent event)
  {
    return false;

  }

  /** Get an instance of the dialog board */
  public static Board getInstance()
  {
    return (Board)sharedStack.obtain();
  }

  /** Return this board to the pool */
  public void release()
  {
    sharedStack.release(this);
  }

  /** Reset the board for use */
  public void reset()
  {
    super.reset();

    visible = false;
    dirty = false;

    /* -- Set the pointer away -- */
    pointerX = -1;
    pointerY = -1;

    /* -- List of controls -- */
    rowMap = Table.obtain();
    rowMapCopy = Table.obtain();

    /* -- List of images -- */
    imageMap = Table.obtain();

    /* -- Initial scrolling -- */
    scrollX = 0;
    scrollY = 0;

    /* --- Start paused --- */
    paused = true;
  }

  /** Clear the board to free memory */
  public void dispose()
  {
    onExit();

    /* -- Release the images -- */
    imageMap.release();
    imageMap = null;

    /* -- Release the map -- */
    rowMap.release();
    rowMap = null;

    /* -- Release the copy map -- */
    rowMapCopy.release();
    rowMapCopy = null;

    super.dispose();
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
