// Stand-in for the alphabets index fast-scroll RecyclerView library, not the real library.
// A RecyclerView that draws a section index bar at its right edge (sections from an adapter that
// implements SectionIndexer) and scrolls to the touched section.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private float textSizeSp = 12f;
    private int barColor = Color.BLACK;
    private float cornerRadiusDp = 5f;
    private float barAlpha = 0.6f;
    private float marginDp = 5f;
    private float widthDp = 20f;
    private int previewPadding = 5;
    private int textColor = Color.WHITE;
    private boolean barVisible = true;
    private int highlightColor = Color.BLUE;
    private boolean highlightVisible = true;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private int currentSection = -1;
    private boolean indexing;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setIndexTextSize(int sp) { textSizeSp = sp; invalidate(); }
    public void setIndexBarColor(String colorHex) { barColor = Color.parseColor(colorHex); invalidate(); }
    public void setIndexBarCornerRadius(int dp) { cornerRadiusDp = dp; invalidate(); }
    public void setIndexBarTransparentValue(float alpha) { barAlpha = alpha; invalidate(); }
    public void setIndexbarMargin(float dp) { marginDp = dp; invalidate(); }
    public void setIndexbarWidth(float dp) { widthDp = dp; invalidate(); }
    public void setPreviewPadding(int padding) { previewPadding = padding; }
    public void setIndexBarTextColor(String colorHex) { textColor = Color.parseColor(colorHex); invalidate(); }
    public void setIndexBarVisibility(boolean visible) { barVisible = visible; invalidate(); }
    public void setIndexbarHighLateTextColor(String colorHex) { highlightColor = Color.parseColor(colorHex); invalidate(); }
    public void setIndexBarHighLateTextVisibility(boolean visible) { highlightVisible = visible; invalidate(); }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private SectionIndexer indexer() {
        Adapter<?> adapter = getAdapter();
        return (barVisible && adapter instanceof SectionIndexer) ? (SectionIndexer) adapter : null;
    }

    /** Places the bar in barRect; returns false when there is nothing to show. */
    private boolean layoutBar() {
        float margin = px(TypedValue.COMPLEX_UNIT_DIP, marginDp);
        float right = getWidth() - margin;
        barRect.set(right - px(TypedValue.COMPLEX_UNIT_DIP, widthDp), margin, right, getHeight() - margin);
        return barRect.width() > 0 && barRect.height() > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        SectionIndexer sectionIndexer = indexer();
        if (sectionIndexer == null || !layoutBar()) return;
        Object[] sections = sectionIndexer.getSections();
        if (sections == null || sections.length == 0) return;
        barPaint.setColor(barColor);
        barPaint.setAlpha(Math.max(0, Math.min(255, (int) (barAlpha * 255))));
        float radius = px(TypedValue.COMPLEX_UNIT_DIP, cornerRadiusDp);
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        float cell = barRect.height() / sections.length;
        textPaint.setTextSize(Math.min(px(TypedValue.COMPLEX_UNIT_SP, textSizeSp), cell * 0.9f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baselineOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < sections.length; i++) {
            boolean highlighted = highlightVisible && i == currentSection;
            textPaint.setColor(highlighted ? highlightColor : textColor);
            textPaint.setFakeBoldText(highlighted);
            float centerY = barRect.top + cell * i + cell / 2f;
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), centerY + baselineOffset, textPaint);
        }
    }

    private boolean insideBar(MotionEvent event) {
        return indexer() != null && layoutBar() && barRect.contains(event.getX(), event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Take a touch that starts on the bar before an item view below it can claim it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && insideBar(event)) return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) indexing = insideBar(event);
        if (!indexing) return super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            indexing = false;
            currentSection = -1;
            invalidate();
            return true;
        }
        SectionIndexer sectionIndexer = indexer();
        Object[] sections = sectionIndexer == null ? null : sectionIndexer.getSections();
        if (sections == null || sections.length == 0 || !layoutBar()) return true;
        int section = (int) ((event.getY() - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        currentSection = section;
        int position = sectionIndexer.getPositionForSection(section);
        // Like the library: the section's first row goes to the top of a linear list.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
        return true;
    }
}
