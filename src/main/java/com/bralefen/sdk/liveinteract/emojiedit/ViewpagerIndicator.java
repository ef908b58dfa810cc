/*
 * Draws a horizontal row of circles, one per page, with the current one in a stronger paint.
 * SetCurrentIndexAndToll stores the index and count and triggers a redraw; SetIndicatorShape and
 * SetColors change the dp-based size and the paints, which show on the next draw.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ViewpagerIndicator extends ImageView {

    private Context m_context;
    private static int g_n_spacing = 12;
    private static int g_n_width = 3;
    private int m_n_spacing;
    private int m_n_width;
    private int m_n_index = 0;
    private int m_n_toll = 1;
    private Paint m_paint_current = new Paint();
    private Paint m_paint_other = new Paint();

    public ViewpagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Ini(context);
    }

    public ViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Ini(context);
    }

    public ViewpagerIndicator(Context context) {
        super(context);
        Ini(context);
    }

    public void SetIndicatorShape(float _width, float _spacing) {
        DisplayMetrics metric = m_context.getResources().getDisplayMetrics();
        m_n_spacing = (int) (_spacing * metric.density);
        m_n_width = (int) (_width * metric.density);
    }

    public void SetColors(int _current_color, int _other_color) {
        m_paint_current.setColor(_current_color);
        m_paint_other.setColor(_other_color);
    }

    public void SetCurrentIndexAndToll(int n_index, int n_toll) {
        // Out-of-range input, such as an index equal to the count or a count of 0, is ignored
        // without redrawing.
        if (n_index < 0 || n_toll <= 0 || n_index >= n_toll) {
            return;
        }
        m_n_index = n_index;
        m_n_toll = n_toll;
        invalidate();
    }

    private void Ini(Context _context) {
        m_context = _context;
        m_paint_current.setColor(0xff999999);
        m_paint_other.setColor(0x4d999999);
        m_paint_current.setAntiAlias(true);
        m_paint_other.setAntiAlias(true);

        //default

        DisplayMetrics metric = m_context.getResources().getDisplayMetrics();
        m_n_spacing = (int) (g_n_spacing * metric.density);
        m_n_width = (int) (g_n_width * metric.density);
    }

    private int CalculateX() {
        // Centres the row on the screen width, not the view width. Example: count 3, width 6 px,
        // spacing 24 px, screen 1080 px gives (1080 - (18 + 48)) / 2 = 507.
        return (m_context.getResources().getDisplayMetrics().widthPixels - (m_n_toll * (m_n_width) + (m_n_toll - 1) * m_n_spacing)) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page, or none, shows no dots.
        if (m_n_toll <= 1) {
            return;
        }
        int x = CalculateX();
        for (int i = 0; i < m_n_toll; ++i) {
            if (i == m_n_index) {
                // m_n_width serves as the radius, and each circle starts one width plus one
                // spacing after the last; in the example the centres fall at 507, 537 and 567.
                canvas.drawCircle(x + i * (m_n_width) + m_n_spacing * i, (getHeight() - m_n_width) / 2, m_n_width, m_paint_current);
            }
            else
                canvas.drawCircle(x + i * (m_n_width) + m_n_spacing * i, (getHeight() - m_n_width) / 2, m_n_width, m_paint_other);
        }
    }
}
