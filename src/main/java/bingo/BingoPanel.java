/*
 * Pooled panel that keeps a header, title and subtitle, several text slots, seven buttons with
 * their value texts and a footer text. The panel stores these references but never fills them
 * itself; they are set on its public fields from outside. get and newShadow take an instance from
 * the static pool and recycle returns it. reset only defers to Panel, so the references live until
 * clear releases each non-null one and sets it back to null.
 */
package bingo;

import app.jobs.Panel;
import app.jobs.View;
import neat.Element;
import neat.Entity;
import neat.Text;
import neat.system.ObjectPool;

/**
 * Bingo Panel
 */
public class BingoPanel extends Panel
{

    private static ObjectPool pool = new ObjectPool(BingoPanel.class);

    /**
     * View
     */
    public View getView()
    {
        return BingoScreen.obtain();
    }

    public Element headerButton = null;
    public Text titleText = null;
    public Text subtitleText = null;
    public Text iconSlot = null;
    public Text textSlot = null;

    public Text labelSlot = null;
    public Text valueSlot = null;

    public Element buttonA = null;
    public Text valueTextA = null;

    public Element buttonB = null;
    public Element buttonC = null;
    public Element buttonD = null;
    public Text valueTextB = null;

    public Element buttonE = null;
    public Text valueTextC = null;

    public Element buttonF = null;
    public Text valueTextD = null;

    public Element buttonG = null;
    public Text valueTextE = null;

    public Text footerText = null;

    public void recycle()
    {
        pool.free(this);
    }

    /**
     * Returns a BingoPanel from the same pool as get, typed only as Entity.
     */
    public static Entity newShadow()
    {
        return (Entity) (pool.obtain());
    }

    public static BingoPanel get()
    {
        return (BingoPanel) (pool.obtain());
    }

    /**
     * None of the panel's own fields are touched here; a reused panel relies on an earlier clear
     * having nulled them.
     */
    public void reset()
    {
        super.reset();
    }

    public void clear()
    {
        // Fields are released in declaration order, each followed by a null assignment so a repeat
        // clear is a no-op for it.
        if (headerButton != null)
        {
            headerButton.release();
            headerButton = null;
        }

        if (titleText != null)
        {
            titleText.release();
            titleText = null;
        }

        if (subtitleText != null)
        {
            subtitleText.release();
            subtitleText = null;
        }

        if (iconSlot != null)
        {
            iconSlot.release();
            iconSlot = null;
        }

        if (textSlot != null)
        {
            textSlot.release();
            textSlot = null;
        }

        if (labelSlot != null)
        {
            labelSlot.release();
            labelSlot = null;
        }

        if (valueSlot != null)
        {
            valueSlot.release();
            valueSlot = null;
        }

        if (buttonA != null)
        {
            buttonA.release();
            buttonA = null;
        }

        if (valueTextA != null)
        {
            valueTextA.release();
            valueTextA = null;
        }

        if (buttonB != null)
        {
            buttonB.release();
            buttonB = null;
        }

        if (buttonC != null)
        {
            buttonC.release();
            buttonC = null;
        }

        if (buttonD != null)
        {
            buttonD.release();
            buttonD = null;
        }

        if (valueTextB != null)
        {
            valueTextB.release();
            valueTextB = null;
        }

        if (buttonE != null)
        {
            buttonE.release();
            buttonE = null;
        }

        if (valueTextC != null)
        {
            valueTextC.release();
            valueTextC = null;
        }

        if (buttonF != null)
        {
            buttonF.release();
            buttonF = null;
        }

        if (valueTextD != null)
        {
            valueTextD.release();
            valueTextD = null;
        }

        if (buttonG != null)
        {
            buttonG.release();
            buttonG = null;
        }

        if (valueTextE != null)
        {
            valueTextE.release();
            valueTextE = null;
        }

        if (footerText != null)
        {
            footerText.release();
            footerText = null;
        }

        // Panel's own clear runs last, after every field of this class has been dropped.
        super.clear();
    }
}
