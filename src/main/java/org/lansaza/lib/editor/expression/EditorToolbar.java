/*
 * A horizontal strip of equally weighted icon buttons. It holds three fixed buttons (globals,
 * color, favourites), followed, when BBCode is enabled, by one button for each BBCode tag that
 * declares a toolbar button. Every button calls back into this toolbar, which forwards formula and
 * text insertions to its parent when that parent is an EditorView. setShowBBCode rebuilds the
 * whole strip, and setInsideFormula passes the editor's formula state on to every button.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.RenderModule;

public class EditorToolbar extends LinearLayout implements ToolbarButton.ButtonListener {

    private RenderModule renderModule;
    /**
     * The field initializer runs before the constructor bodies, so the first populateButtons call
     * already includes the BBCode buttons.
     */
    private boolean showBBCode = true;

    public EditorToolbar(Context context) {
        super(context);
        populateButtons();
    }

    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateButtons();
    }

    public EditorToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        populateButtons();
    }

    private void addButton(IIcon icon, Object tag) {
        ToolbarButton button = new ToolbarButton(getContext());
        button.setCallback(this);
        // The tag is a string for the fixed buttons and the BBCodeTag object itself for tag
        // buttons.
        button.setTag(tag);
        button.setIcon(icon);
        button.setUseBBCode(showBBCode);
        // Wrap-content width with weight 1 makes all buttons share the leftover width equally.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        addView(button, params);
    }

    private void populateButtons() {
        setOrientation(HORIZONTAL);
        // Clearing first keeps repeated calls from setShowBBCode from stacking duplicate buttons.
        removeAllViews();

        addButton(CommunityMaterial.Icon.cmd_earth, "globals");
        addButton(CommunityMaterial.Icon.cmd_palette, "color");
        addButton(CommunityMaterial.Icon.cmd_star, "faves");

        if (showBBCode) {
            for (BBCodeParser.BBCodeTag bbcodeTag : BBCodeParser.getTags()) {
                if (bbcodeTag.hasToolbarButton()) {
                    addButton(bbcodeTag.getIcon(), bbcodeTag);
                }
            }
        }
    }

    @Override
    public void onFormulaSelected(String formula) {
        // Insertions are silently dropped when the toolbar is not a direct child of an EditorView.
        if (getParent() instanceof EditorView) {
            ((EditorView) getParent()).insertFormula(formula, false);
        }
    }

    /**
     * The open and close strings are placed around the editor's current selection by
     * EditorView.insertText.
     */
    @Override
    public void onTextInserted(String open, String close) {
        if (getParent() instanceof EditorView) {
            ((EditorView) getParent()).insertText(open, close);
        }
    }

    public RenderModule getRenderModule() {
        return renderModule;
    }

    public void setInsideFormula(boolean insideFormula) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only ToolbarButton children receive the state; other children are skipped.
            if (getChildAt(i) instanceof ToolbarButton) {
                ((ToolbarButton) getChildAt(i)).setInsideFormula(insideFormula);
            }
        }
    }

    public void setRenderModule(RenderModule renderModule) {
        this.renderModule = renderModule;
    }

    public void setShowBBCode(boolean showBBCode) {
        this.showBBCode = showBBCode;
        // Rebuilds right away, so the buttons match the new setting.
        populateButtons();
    }
}
