/*
 * Describes one configurable line of a command menu: plain text, a displayed variable, a select
 * action, a checkbox, a radio choice or a numeric value with step and bounds. applyCommand reads
 * the line's type and arguments from a Table into mode and the matching fields. Instances are
 * pooled; obtain ties each one to the GameModule that owns its sprites, and clear needs that owner
 * to remove or detach sprites and labels. reset restores scalar defaults only, while clear
 * releases every Text and sprite reference and then drops the owner.
 */
package bingo;

import app.jobs.Attachment;
import app.jobs.GameModule;
import neat.NumberUtil;
import neat.Table;
import neat.Text;
import neat.system.ObjectPool;
import neat.system.Poolable;
import neat.system.graphics.renderer.Sprite;
import zylom.ZylomDataGather;

/**
 * Command Line Widget
 */
public class CommandLineWidget implements Poolable
{

	/**
	 * mode values; 0 is also the value reset gives to mode and the one applyCommand falls back to
	 * for an unknown command.
	 */
	public final static int TYPE__UNUSED = 0;
    public final static int TYPE__TEXT = 1;
    public final static int TYPE__VARIABLE = 2;
    public final static int TYPE__SELECT = 3;
    public final static int TYPE__CHECKBOX = 4;
    public final static int TYPE__RADIO = 5;
    public final static int TYPE__VALUE = 6;

    private static ObjectPool pool = new ObjectPool(CommandLineWidget.class);
    /**
     * Needed by clear to detach labels and remove sprites, so it has to stay set until clear has
     * finished.
     */
    private GameModule owner = null;

    public Text name = null;
    public int mode = 0;

    public Text text = null;
    public Text normalText = null;
    public Text activeText = null;
    public app.Sprite label = null;
    public app.Sprite highLabel = null;

    public int x = 0;
    public int y = 0;
    public boolean localized;
    public float highScale;
    public int areaX = 0;
    public int areaY = 0;
    public int areaWidth = 0;
    public int areaHeight = 0;
    public boolean upToDate = false;
    public boolean active = false;
    public Text displayVariable = null;

    /**
     * Select 에 사용
     */
    public Text actionVariable = null;
    public Text actionValue = null;

    /**
     * CheckBox 에 사용
     */
    public Text toggleVariable = null;
    public Text onText = null;
    public Text offText = null;
    public Text selectVariable = null;
    public Text numberVariable = null;

    /**
     * 숫자형 변경
     */
    public int step = 0;
    public int minimum = 0;
    public int maximum = 0;
    public Text prefix = null;
    public Text suffix = null;
    public boolean wraps = false;

    public Sprite sprite = null;
    /**
     * Chooses how clear gets rid of sprite: when true it is removed from the owner, otherwise it
     * is disposed with false.
     */
    public boolean ownsSprite = false;

    public Text spriteVariable = null;
    public Text spriteName = null;
    public boolean hasPosition = false;
    public int spriteX;
    public int spriteY;
    public Text animation = null;
    public int savedAnimPos = 0;

    public Text savedAnimation = null;
    public int animPos = 0;
    public int animTime = 0;
    public int animCount = 0;
    public int loopCount = 0;
    public Sprite body = null;
    public Sprite bodyEnd = null;
    public Sprite bodyEdge = null;
    public Sprite bodyBottom = null;
    public Sprite marker = null;
    public Sprite secondMarker = null;
    public int priority;

    /*
     * 명령 종류에 따라 인자 읽기.
     */
    public void applyCommand(Text command_, Table params_)
    {
        // Read value.
        if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__TEXT))
        {
            mode = TYPE__TEXT;
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__VARIABLE))
        {
            mode = TYPE__VARIABLE;

            displayVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VARIABLE__VARIABLE);
            if (displayVariable != null) displayVariable = displayVariable.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__SELECT))
        {
            mode = TYPE__SELECT;

            actionVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__SELECT__VARIABLE);
            if (actionVariable != null) actionVariable = actionVariable.copy();

            actionValue = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__SELECT__VALUE);
            if (actionValue != null) actionValue = actionValue.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__CHECKBOX))
        {
            mode = TYPE__CHECKBOX;

            toggleVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__CHECKBOX__VARIABLE);
            if (toggleVariable != null) toggleVariable = toggleVariable.copy();

            onText = (Text) params_.get(BingoKeys.VARIABLE__BUTTON__TRUE);
            if (onText != null) onText = onText.copy();

            offText = (Text) params_.get(BingoKeys.VARIABLE__BUTTON__FALSE);
            if (offText != null) offText = offText.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__RADIO))
        {
            mode = TYPE__RADIO;

            selectVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__RADIO__VARIABLE);
            if (selectVariable != null) selectVariable = selectVariable.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__VALUE))
        {
            mode = TYPE__VALUE;

            numberVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__VARIABLE);
            if (numberVariable != null) numberVariable = numberVariable.copy();

            // The value type reads step, minimum and maximum through NumberUtil.toInt with 1, 0
            // and 100 passed as the second argument.
            step = NumberUtil.toInt((Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__CHANGE), 1);
            minimum = NumberUtil.toInt((Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__MIN), 0);
            maximum = NumberUtil.toInt((Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__MAX), 100);

            prefix = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__PREFIX);
            if (prefix != null) prefix = prefix.copy();

            suffix = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__EXT);
            if (suffix != null) suffix = suffix.copy();

            Text looped = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__IS_LOOPED);
            // wraps is written only when the looped argument is present: the same key used for
            // checkbox on-text gives true and any other text gives false; when the argument is
            // absent wraps keeps its current value, false after reset.
            if (looped != null) wraps = looped.equals(BingoKeys.VARIABLE__BUTTON__TRUE);
        }
        else
        {
            // The mode changes, but no argument fields are released or cleared here.
            mode = TYPE__UNUSED;
        }
    }

    /**
     * 객체 생성
     */
    public static CommandLineWidget obtain(GameModule owner_)
    {
        CommandLineWidget obj = (CommandLineWidget) (pool.obtain());
        obj.owner = owner_;
        // Runs on every obtain, not just the first one.
        ZylomDataGather.GetHelper().indicateFinishedLoading();   // 로딩 종료 처리

        return obj;
    }

    /**
     * 리사이클
     */
    public void release()
    {
        pool.free(this);
    }

    /**
     * Only scalars are reset; localized starts true, while highScale, spriteX, spriteY and
     * priority start at -1. Text and sprite fields are left for clear.
     */
    public void reset()
    {
        mode = TYPE__UNUSED;
        x = 0;
        y = 0;

        localized = true;
        highScale = -1.0f;
        areaX = 0;
        areaY = 0;
        areaWidth = 0;
        areaHeight = 0;
        upToDate = false;
        active = false;

        step = 0;
        minimum = 0;
        maximum = 0;
        wraps = false;
        ownsSprite = false;
        spriteX = -1;
        spriteY = -1;
        hasPosition = false;

        animPos = 0;
        animTime = 0;
        animCount = 0;
        loopCount = 0;
        savedAnimPos = 0;

        priority = -1;
    }

    public void clear()
    {
        if (name != null)
        {
            name.release();
            name = null;
        }

        if (text != null)
        {
            text.release();
            text = null;
        }

        if (normalText != null)
        {
            normalText.release();
            normalText = null;
        }

        if (activeText != null)
        {
            activeText.release();
            activeText = null;
        }

        if (label != null)
        {
            // Labels are detached from the owner instead of released.
            label.detach(owner);
            label = null;
        }

        if (highLabel != null)
        {
            highLabel.detach(owner);
            highLabel = null;
        }

        if (displayVariable != null)
        {
            displayVariable.release();
            displayVariable = null;
        }

        if (actionVariable != null)
        {
            actionVariable.release();
            actionVariable = null;
        }

        if (actionValue != null)
        {
            actionValue.release();
            actionValue = null;
        }

        if (toggleVariable != null)
        {
            toggleVariable.release();
            toggleVariable = null;
        }

        if (onText != null)
        {
            onText.release();
            onText = null;
        }

        if (offText != null)
        {
            offText.release();
            offText = null;
        }

        if (selectVariable != null)
        {
            selectVariable.release();
            selectVariable = null;
        }

        if (numberVariable != null)
        {
            numberVariable.release();
            numberVariable = null;
        }

        if (prefix != null)
        {
            prefix.release();
            prefix = null;
        }

        if (suffix != null)
        {
            suffix.release();
            suffix = null;
        }

        if (sprite != null)
        {
            // An owned sprite goes back through the owner; one that is not owned is disposed
            // directly.
            if (ownsSprite) owner.removeSprite(sprite);
            else sprite.dispose(false);

            sprite = null;
        }

        if (spriteVariable != null)
        {
            spriteVariable.release();
            spriteVariable = null;
        }

        if (spriteName != null)
        {
            spriteName.release();
            spriteName = null;
        }

        if (animation != null)
        {
            animation.release();
            animation = null;
        }

        if (savedAnimation != null)
        {
            savedAnimation.release();
            savedAnimation = null;
        }

        // The body and marker sprites are always removed through the owner, whatever ownsSprite
        // says.
        if (body != null)
        {
            owner.removeSprite(body);
            body = null;
        }

        if (bodyEnd != null)
        {
            owner.removeSprite(bodyEnd);
            bodyEnd = null;
        }

        if (bodyEdge != null)
        {
            owner.removeSprite(bodyEdge);
            bodyEdge = null;
        }

        if (bodyBottom != null)
        {
            owner.removeSprite(bodyBottom);
            bodyBottom = null;
        }

        if (marker != null)
        {
            owner.removeSprite(marker);
            marker = null;
        }

        if (secondMarker != null)
        {
            owner.removeSprite(secondMarker);
            secondMarker = null;
        }

        // The owner is dropped last because every removeSprite and detach call above needs it.
        owner = null;
    }
}
