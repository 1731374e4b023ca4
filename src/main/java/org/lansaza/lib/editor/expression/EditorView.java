/*
 * An expression editor that stacks a toolbar, a text editor and hint lines above and below the
 * text. On each selection change it recomputes three things from the text around the cursor:
 * whether the cursor sits inside a $-delimited formula, which known function's brackets enclose
 * it, and which argument it is in. When any of them changes, it rebuilds the top usage hint, the
 * bottom error and parameter hint, and the bracket colouring. The order matters, because
 * updateFunction reads insideFormula and updateParameterIndex reads function. Text edits go to a
 * single EditorCallbacks, and child views are only found in onFinishInflate.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fathzer.soft.javaluator.Function;

import java.util.Map;
import java.util.Objects;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.utils.ThemeUtils;

public class EditorView extends LinearLayout implements
        TextWatcher,
        EditorTextView.SelectionChangedListener {

    /**
     * Maps two-character function codes to parser functions; it is loaded once in initView.
     */
    private Map<String, Function> functions;

    private final SpannableStringBuilder bottomHintText = new SpannableStringBuilder();
    private final SpannableStringBuilder topHintText = new SpannableStringBuilder();
    private final SpannableStringBuilder exceptionText = new SpannableStringBuilder();

    private DocumentedFunction function = null;
    /**
     * Index of the function's opening bracket; functionEnd is the index of its matching closing
     * bracket, and 0 means none was found.
     */
    private int functionStart = 0;
    private int functionEnd = 0;
    /**
     * Zero-based argument at the cursor, or -1 when the cursor is not inside a known call.
     */
    private int parameterIndex = -1;
    private boolean insideFormula = false;

    private EditorToolbar toolbar;
    private View divider;
    private EditorTextView editor;
    private TextView topHint;
    private TextView bottomHint;
    private String formulaHint = "";
    private boolean toolbarHidden = false;

    private EditorCallbacks callbacks;

    public EditorView(Context context) {
        super(context);
        initView(context);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void updateHints() {
        if (editor == null) {
            return;
        }

        updateHighlights();

        // Beyond two lines the text takes all the room: toolbar, divider and top hint are hidden,
        // and the bottom hint shows only an error.
        if (editor.getLineCount() > 2) {
            topHint.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            if (TextUtils.isEmpty(exceptionText)) {
                bottomHint.setVisibility(View.GONE);
            } else {
                bottomHint.setVisibility(View.VISIBLE);
                bottomHint.setText(exceptionText);
            }
        } else {
            toolbar.setVisibility(toolbarHidden ? View.GONE : View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            toolbar.setInsideFormula(insideFormula);
            updateTopHint();
            updateBottomHint();
        }
    }

    /**
     * Returns true only when the index changed, so the caller can skip redundant hint refreshes.
     */
    private boolean updateParameterIndex() {
        int pos = -1;
        if (editor != null && insideFormula && function != null) {
            pos = editor.getSelectionStart() - 1;
            // Scanning stops above index 2, so the first three characters are never inspected.
            if (pos >= 3 && functions != null && functions.size() > 0) {
                int deep = 0;
                int level = 0;
                boolean opened = false;
                Editable content = editor.getEditableText();
                // Walk back to the unmatched '(' counting the commas in between
                while (pos > 2) {
                    if (pos < content.length()) {
                        // Closed inner brackets raise level, so commas inside nested calls are not
                        // counted.
                        if (content.charAt(pos) == ')') {
                            level++;
                        } else if (level > 0 && content.charAt(pos) == '(') {
                            level--;
                        } else if (content.charAt(pos) == '(') {
                            opened = true;
                            break;
                        } else if (level == 0 && content.charAt(pos) == ',') {
                            deep++;
                        }
                    }
                    pos--;
                }
                // For "$ab(1,2" with the cursor at the end, the scan passes '2', counts ',' at 5
                // and stops at '(' at 3, giving index 1. Without an unmatched '(', the result is
                // -1.
                pos = opened ? deep : -1;
            } else {
                pos = -1;
            }
        }
        if (parameterIndex != pos) {
            parameterIndex = pos;
            return true;
        }
        return false;
    }

    /**
     * Walks back to the innermost '(' whose two preceding characters form a known code, then walks
     * forward to its matching ')'. Returns true if the function or either bracket index changed.
     */
    private boolean updateFunction() {
        DocumentedFunction newFunction = null;
        int functionStart = 0;
        int functionEnd = 0;
        if (editor != null && insideFormula) {
            int start = editor.getSelectionStart() - 1;
            if (start >= 3 && functions != null && functions.size() > 0) {
                int subopen = 0;
                int level = 0;
                int skipped = 0;
                Editable content = editor.getEditableText();
                // Function names are the two characters before the opening bracket
                for (int i = start; i > 2; i--) {
                    if (i < content.length()) {
                        if (content.charAt(i) == ')') {
                            level++;
                        } else if (level > 0 && content.charAt(i) == '(') {
                            level--;
                        } else if (content.charAt(i) == '(') {
                            subopen = i;
                            // For "$ab(" with '(' at 3, the code read is "ab".
                            String functionCode = "" + content.charAt(i - 2) + content.charAt(i - 1);
                            if (functions.containsKey(functionCode)) {
                                newFunction = (DocumentedFunction) functions.get(functionCode);
                                break;
                            }
                            // A bracket without a known code, such as plain grouping, is counted
                            // and the scan continues outward.
                            skipped++;
                        }
                    }
                }
                functionStart = subopen;
                // The forward scan starts with one open level for each skipped bracket. For
                // "$ab((1))" with the cursor after '1', '(' at 4 is skipped, so the ')' at 6 is
                // consumed and functionEnd becomes 7.
                level = skipped;
                for (int i = start; i < content.length(); i++) {
                    if (content.charAt(i) == '(' && i > start) {
                        level++;
                    } else if (level > 0 && content.charAt(i) == ')') {
                        level--;
                    } else if (content.charAt(i) == ')') {
                        functionEnd = i;
                        break;
                    }
                }
            }
        }
        // The locals shadow the fields, hence the explicit this.; any difference marks the state
        // as changed.
        if (function != newFunction || this.functionStart != functionStart || this.functionEnd != functionEnd) {
            function = newFunction;
            this.functionStart = functionStart;
            this.functionEnd = functionEnd;
            return true;
        }
        return false;
    }

    /**
     * Counts '$' before the cursor, and an odd count means inside a formula. For "a $x$ $y" with
     * the cursor at the end, 3 dollars means inside.
     */
    private boolean updateInsideFormula() {
        boolean isInsideFormula = false;
        if (editor != null) {
            int pos = editor.getSelectionStart();
            Editable content = editor.getEditableText();
            int tagCount = 0;
            for (int i = 0; i < pos && i < content.length(); i++) {
                if (content.charAt(i) == '$') {
                    tagCount++;
                }
            }
            // An odd number of '$' before the cursor means an open formula
            isInsideFormula = tagCount % 2 == 1;
        }
        if (insideFormula != isInsideFormula) {
            insideFormula = isInsideFormula;
            return true;
        }
        return false;
    }

    private void initView(Context context) {
        functions = ExpressionParser.getFunctions();
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view; references to its children are taken later in
        // onFinishInflate.
        Objects.requireNonNull(inflater).inflate(AppResources.LayoutRes.kw_expression_editor, this, true);
    }

    private void updateBottomHint() {
        bottomHintText.clear();
        if (exceptionText.length() > 0) {
            bottomHintText.append(exceptionText);
        }
        // The range check skips the parameter line when the cursor is past the declared
        // parameters, for example on an extra argument.
        if (function != null && parameterIndex >= 0 && parameterIndex < function.getParameters().length) {
            DocumentedFunction.FunctionParameter param = function.getParameters()[parameterIndex];
            String paramName = param.getName().toLowerCase();
            if (bottomHintText.length() > 0) {
                bottomHintText.append("\n");
            }
            bottomHintText.append(StringUtils.capitalize(paramName));
            // The bold span covers the last paramName.length() characters, which is the name just
            // appended after any error text.
            bottomHintText.setSpan(new StyleSpan(Typeface.BOLD), bottomHintText.length() - paramName.length(), bottomHintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHintText.append(": ").append(param.getDescription(getContext()));
        }

        bottomHint.setVisibility(bottomHintText.length() > 0 ? View.VISIBLE : View.GONE);
        bottomHint.setText(bottomHintText);
    }

    private void updateTopHint() {
        topHintText.clear();

        if (function != null) {
            // The current parameter index is passed along with the usage text, and the usage takes
            // precedence over the formula hint.
            function.buildUsage(topHintText, parameterIndex);
        } else if (!TextUtils.isEmpty(formulaHint)) {
            topHintText.append(formulaHint);
        }

        if (topHintText.length() == 0) {
            topHint.setVisibility(View.GONE);
        } else {
            topHint.setVisibility(View.VISIBLE);
            topHint.setText(topHintText);
        }
    }

    private void updateHighlights() {
        editor.clearSpans(ForegroundColorSpan.class);

        int maxLength = editor.getText().length() - 1;

        // functionEnd > 0 excludes calls with no closing bracket found, and both brackets must lie
        // before the last index to be coloured.
        if (insideFormula && function != null && functionStart >= 0 && functionStart < maxLength && functionEnd > 0 && functionEnd < maxLength) {
            int colorAccent = ThemeUtils.getColor(getContext(), AppResources.AttrRes.colorAccent);
            editor.getText().setSpan(new ForegroundColorSpan(colorAccent), functionStart, functionStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editor.getText().setSpan(new ForegroundColorSpan(colorAccent), functionEnd, functionEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    public void setException(String error) {
        // An identical error skips the refresh; a null error differs from any text, so it clears
        // the message and refreshes.
        if (!exceptionText.toString().equals(error)) {
            exceptionText.clear();
            if (!TextUtils.isEmpty(error)) {
                String errorClean = error.toLowerCase();
                exceptionText.append(errorClean);
                // The message is lower-cased and coloured opaque red over its full length.
                exceptionText.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, exceptionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            updateHints();
        }
    }

    public void setFormulaHint(String hint) {
        this.formulaHint = hint;
        updateHints();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        divider = findViewById(AppResources.IdRes.divider);
        toolbar = (EditorToolbar) findViewById(AppResources.IdRes.toolbar);
        topHint = (TextView) findViewById(AppResources.IdRes.edit_hint_top);
        bottomHint = (TextView) findViewById(AppResources.IdRes.edit_hint_bottom);

        editor = (EditorTextView) findViewById(AppResources.IdRes.edit);
        editor.addTextChangedListener(this);
        editor.setSelectionChangedListener(this);
    }

    @Override
    public void onSelectionChanged2(int selStart, int selEnd) {
        // The non-short-circuit | runs all three updates in order, even when an earlier one
        // already reported a change.
        if (updateInsideFormula() | updateFunction() | updateParameterIndex()) {
            updateHints();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (callbacks != null) {
            // Each edit reports the full text, not the changed range.
            callbacks.onFormulaChanged(s.toString());
        }
    }

    public void insertText(@NonNull String open, @NonNull String close) {
        if (editor == null) {
            return;
        }

        int selStart = Math.max(editor.getSelectionStart(), 0);
        int selEnd = Math.max(editor.getSelectionEnd(), 0);
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);
        // The close string is inserted first, so the start index is still valid for the open
        // string. With selection 2..5, "[b]" and "[/b]", the cursor ends at 2+3+3=8, right after
        // the wrapped text.
        editor.getText().replace(end, end, close);
        editor.getText().replace(start, start, open);
        editor.setSelection(start + open.length() + (end - start));
        editor.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }

    public void insertFormula(@NonNull String formula, boolean fullReplace) {
        if (editor == null) {
            return;
        }
        if (fullReplace) {
            editor.setText("");
            editor.append(formula);
        } else {
            formula = formula.trim();
            int start = Math.max(editor.getSelectionStart(), 0);
            int end = Math.max(editor.getSelectionEnd(), 0);
            String formulaText = editor.getText().toString();
            int tagCount = 0;
            formulaText = formulaText.substring(0, start);
            // The number of '$' before the cursor is the length lost when they are removed.
            tagCount += formulaText.length() - formulaText.replace("" + '$', "").length();
            // Already inside a formula: drop the surrounding '$' of the inserted one
            if ((tagCount % 2) == 1 && formula.length() > 2 && formula.charAt(0) == '$' && formula.charAt(formula.length() - 1) == '$') {
                formula = formula.substring(1, formula.length() - 1);
            }
            // Replaces the selection, or simply inserts at the cursor when the selection is empty.
            editor.getText().replace(Math.min(start, end), Math.max(start, end), formula, 0, formula.length());

        }
        editor.requestFocus();
    }

    public void setRenderModule(RenderModule renderModule) {
        if (toolbar != null) {
            toolbar.setRenderModule(renderModule);
        }
    }

    public void setCallbacks(EditorCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setOptions(@NonNull EditorOptions options) {
        // Unlike the other setters, this one has no null guard, so it must be called after
        // onFinishInflate.
        editor.setTextAppearance(getContext(), options.getTextAppearance());
        toolbarHidden = options.isToolbarHidden();
        toolbar.setVisibility(toolbarHidden ? GONE : VISIBLE);
    }

    public void setShowBBCode(boolean showBBCode) {
        // Does nothing until the toolbar has been found in onFinishInflate.
        if (toolbar != null) {
            toolbar.setShowBBCode(showBBCode);
        }
    }

    public interface EditorCallbacks {
        void onFormulaChanged(String formula);
    }
}
