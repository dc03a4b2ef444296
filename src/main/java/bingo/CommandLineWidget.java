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

	public final static int TYPE__UNUSED = 0;
    public final static int TYPE__TEXT = 1;
    public final static int TYPE__VARIABLE = 2;
    public final static int TYPE__SELECT = 3;
    public final static int TYPE__CHECKBOX = 4;
    public final static int TYPE__RADIO = 5;
    public final static int TYPE__VALUE = 6;

    private static ObjectPool pool = new ObjectPool(CommandLineWidget.class);
    private GameModule owner = null;

    public Text label = null;
    public int mode = 0;

    public Text hint = null;
    public Text caption = null;
    public Text frame = null;
    public Attachment valueTag = null;
    public Attachment valueTagAlt = null;

    public int indexA = 0;
    public int indexB = 0;
    public boolean enabled;
    public float scale;
    public int countA = 0;
    public int countB = 0;
    public int countC = 0;
    public int countD = 0;
    public boolean flagA = false;
    public boolean flagB = false;
    public Text variable = null;

    /**
     * Select 에 사용
     */
    public Text selectVariable = null;
    public Text selectValue = null;

    /**
     * CheckBox 에 사용
     */
    public Text checkVariable = null;
    public Text trueValue = null;
    public Text falseValue = null;
    public Text radioVariable = null;
    public Text valueVariable = null;

    /**
     * 숫자형 변경
     */
    public int change = 0;
    public int min = 0;
    public int max = 0;
    public Text prefix = null;
    public Text ext = null;
    public boolean isLooped = false;

    public Sprite sprite = null;
    public boolean spriteFlag = false;

    public Text textA = null;
    public Text textB = null;
    public boolean flagC = false;
    public int selectedIndex;
    public int previousIndex;
    public Text labelC = null;
    public int sizeA = 0;

    public Text labelD = null;
    public int offsetA = 0;
    public int offsetB = 0;
    public int offsetC = 0;
    public int offsetD = 0;
    public Sprite spriteA = null;
    public Sprite spriteB = null;
    public Sprite spriteC = null;
    public Sprite spriteD = null;
    public Sprite spriteE = null;
    public Sprite spriteF = null;
    public int index;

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

            variable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VARIABLE__VARIABLE);
            if (variable != null) variable = variable.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__SELECT))
        {
            mode = TYPE__SELECT;

            selectVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__SELECT__VARIABLE);
            if (selectVariable != null) selectVariable = selectVariable.copy();

            selectValue = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__SELECT__VALUE);
            if (selectValue != null) selectValue = selectValue.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__CHECKBOX))
        {
            mode = TYPE__CHECKBOX;

            checkVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__CHECKBOX__VARIABLE);
            if (checkVariable != null) checkVariable = checkVariable.copy();

            trueValue = (Text) params_.get(BingoKeys.VARIABLE__BUTTON__TRUE);
            if (trueValue != null) trueValue = trueValue.copy();

            falseValue = (Text) params_.get(BingoKeys.VARIABLE__BUTTON__FALSE);
            if (falseValue != null) falseValue = falseValue.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__RADIO))
        {
            mode = TYPE__RADIO;

            radioVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__RADIO__VARIABLE);
            if (radioVariable != null) radioVariable = radioVariable.copy();
        }
        else if (command_.equals(BingoKeys.COMMAND__LINE__TYPE__VALUE))
        {
            mode = TYPE__VALUE;

            valueVariable = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__VARIABLE);
            if (valueVariable != null) valueVariable = valueVariable.copy();

            change = NumberUtil.toInt((Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__CHANGE), 1);
            min = NumberUtil.toInt((Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__MIN), 0);
            max = NumberUtil.toInt((Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__MAX), 100);

            prefix = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__PREFIX);
            if (prefix != null) prefix = prefix.copy();

            ext = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__EXT);
            if (ext != null) ext = ext.copy();

            Text temp = (Text) params_.get(BingoKeys.COMMAND__LINE__TYPE__VALUE__IS_LOOPED);
            if (temp != null) isLooped = temp.equals(BingoKeys.VARIABLE__BUTTON__TRUE);
        }
        else
        {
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

    public void reset()
    {
        mode = TYPE__UNUSED;
        indexA = 0;
        indexB = 0;

        enabled = true;
        scale = -1.0f;
        countA = 0;
        countB = 0;
        countC = 0;
        countD = 0;
        flagA = false;
        flagB = false;

        change = 0;
        min = 0;
        max = 0;
        isLooped = false;
        spriteFlag = false;
        selectedIndex = -1;
        previousIndex = -1;
        flagC = false;

        offsetA = 0;
        offsetB = 0;
        offsetC = 0;
        offsetD = 0;
        sizeA = 0;

        index = -1;
    }

    public void clear()
    {
        if (label != null)
        {
            label.release();
            label = null;
        }

        if (hint != null)
        {
            hint.release();
            hint = null;
        }

        if (caption != null)
        {
            caption.release();
            caption = null;
        }

        if (frame != null)
        {
            frame.release();
            frame = null;
        }

        if (valueTag != null)
        {
            valueTag.detach(owner);
            valueTag = null;
        }

        if (valueTagAlt != null)
        {
            valueTagAlt.detach(owner);
            valueTagAlt = null;
        }

        if (variable != null)
        {
            variable.release();
            variable = null;
        }

        if (selectVariable != null)
        {
            selectVariable.release();
            selectVariable = null;
        }

        if (selectValue != null)
        {
            selectValue.release();
            selectValue = null;
        }

        if (checkVariable != null)
        {
            checkVariable.release();
            checkVariable = null;
        }

        if (trueValue != null)
        {
            trueValue.release();
            trueValue = null;
        }

        if (falseValue != null)
        {
            falseValue.release();
            falseValue = null;
        }

        if (radioVariable != null)
        {
            radioVariable.release();
            radioVariable = null;
        }

        if (valueVariable != null)
        {
            valueVariable.release();
            valueVariable = null;
        }

        if (prefix != null)
        {
            prefix.release();
            prefix = null;
        }

        if (ext != null)
        {
            ext.release();
            ext = null;
        }

        if (sprite != null)
        {
            if (spriteFlag) owner.removeSprite(sprite);
            else sprite.dispose(false);

            sprite = null;
        }

        if (textA != null)
        {
            textA.release();
            textA = null;
        }

        if (textB != null)
        {
            textB.release();
            textB = null;
        }

        if (labelC != null)
        {
            labelC.release();
            labelC = null;
        }

        if (labelD != null)
        {
            labelD.release();
            labelD = null;
        }

        if (spriteA != null)
        {
            owner.removeSprite(spriteA);
            spriteA = null;
        }

        if (spriteB != null)
        {
            owner.removeSprite(spriteB);
            spriteB = null;
        }

        if (spriteC != null)
        {
            owner.removeSprite(spriteC);
            spriteC = null;
        }

        if (spriteD != null)
        {
            owner.removeSprite(spriteD);
            spriteD = null;
        }

        if (spriteE != null)
        {
            owner.removeSprite(spriteE);
            spriteE = null;
        }

        if (spriteF != null)
        {
            owner.removeSprite(spriteF);
            spriteF = null;
        }

        owner = null;
    }
}
