/*
 * A horizontally scrolling strip of text tabs bound to a ViewPager. setViewPager must be called
 * once the pager has an adapter; it registers a page listener and builds one TextView per page
 * from getPageTitle. The listener keeps currentPosition and currentPositionOffset in step with
 * swipes, so onDraw can slide the indicator between tabs, and it passes every event on to the
 * optional delegate. Style setters store a value and then either restyle the existing tabs or
 * rebuild them, and the static helpers apply preset combinations.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.match.utils.Tools;

/**
 * ViewPager 上方的标签条：标签文字取自适配器的 getPageTitle，选中标签下画指示条，底部画一条细线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * This is the only child of the scroll view. It holds the tabs in page order, so child index
	 * equals page index.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	/**
	 * Tab count from the last rebuild; loops and guards use it rather than the container's child
	 * count.
	 */
	private int tabCount;
	/**
	 * The page whose left edge is showing; together with the 0-to-1 swipe fraction below, it
	 * positions the indicator.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * The tab drawn in selectedTextColor. It changes on page selection, not during a swipe.
	 */
	private int selectedPosition = 0;

	private Paint rectPaint = new Paint();
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	/**
	 * Heights and padding are in pixels, derived from screen density in the constructor.
	 */
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private int textSize = 14;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	/**
	 * 0 means no background is applied to the tabs.
	 */
	private int tabBackgroundResId = 0;
	/**
	 * When true, tabs share the width equally with weight 1. Otherwise each tab wraps its text and
	 * the strip scrolls.
	 */
	private boolean shouldExpand = false;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the container to at least the strip's width, so weighted tabs
		// can fill it. setWillNotDraw(false) is required because a ViewGroup skips onDraw by
		// default, which would hide the indicator and underline.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// These convert dp to pixels. At density 3, the indicator is 6px, the underline 3px and
		// the tab padding 36px.
		indicatorHeight = (int) (2 * density);
		underlineHeight = (int) (1 * density);
		tabPadding = (int) (12 * density);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// An adapter is required because the tab count and titles are read from it.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter, so it needs a pager already set. Call it again
		// after the adapter's pages or titles change.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null title shows as an empty tab.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			// 一行而不横向滚动：单行居中的文字在不限宽的测量中会滚到百万像素外
			tab.setLines(1);
			// A final copy of the loop index for the click listener; a click selects that page.
			final int position = i;
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			// Inserting at index i keeps child index equal to page index, which onDraw and
			// scrollToChild rely on.
			tabsContainer.addView(tab, i, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Both positions are synced to the pager, so the redrawn strip marks the page actually
		// showing.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	/**
	 * Before any pager is set, tabCount is 0 and only the redraw happens.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
		// The redraw picks up indicator and underline changes as well as text changes.
		invalidate();
	}

	/**
	 * Scrolls so the given tab, moved by offset pixels, sits one third of the strip's width from
	 * the left edge. Example: a tab left of 400, offset 50 and strip width 600 give scrollX 250.
	 * The first tab at offset 0 scrolls to its own left edge. HorizontalScrollView clamps values
	 * outside its range.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 3;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The tabCount check keeps getChildAt from returning null when there are no tabs.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// During a swipe the indicator is interpolated toward the next tab. Example: the current
		// tab spans 0 to 100, the next spans 100 to 250, and the offset is 0.4. Then left =
		// 0.4·100 + 0.6·0 = 40 and right = 0.4·250 + 0.6·100 = 160.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(underlineColor);
		// The underline spans the whole container, which can be wider than the visible strip. It
		// is drawn first so the indicator covers it.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	/**
	 * setViewPager attaches this to the pager. It updates the strip's state first and then hands
	 * each event to delegatePageListener, so callers get page events through
	 * setOnPageChangeListener.
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// This skips scrolling when the pager reports a page beyond the tabs built so far.
			if (tabCount > position) {
				// The offset in pixels is the swiped fraction of the current tab's width; 0.5 of a
				// 120px tab is 60.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When a swipe settles, the strip snaps to the current tab with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Clearing the offset draws the indicator squarely under the selected tab until the
			// next onPageScrolled.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		setIndicatorColor(getResources().getColor(resId));
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		this.underlineColor = color;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		setUnderlineColor(getResources().getColor(resId));
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/** 标签是否平分整个宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// New layout params require rebuilding the tabs. Without a pager the flag is only stored,
		// and setViewPager uses it later.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	/** 文字大小，单位 sp */
	public void setTextSize(int textSizeSp) {
		this.textSize = textSizeSp;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	public void setSelectedTextColor(int textColor) {
		this.selectedTextColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		setSelectedTextColor(getResources().getColor(resId));
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	/** 标签左右内边距，单位像素 */
	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	/** 平分宽度的标签条：灰色文字，选中为主色 */
	public static void setPagerSlidingTabAttr(PagerSlidingTabStrip tabs, Context context) {
		// Resource colors and dp sizes are resolved here. setShouldExpand comes last, so the
		// rebuild it triggers, when a pager is set, styles the new tabs with every value above.
		tabs.setTextColorResource(R.color.handongse);
		tabs.setSelectedTextColorResource(R.color.tab_maincolor);
		tabs.setUnderlineColorResource(R.color.input_bottom_lin);
		tabs.setIndicatorColorResource(R.color.tab_maincolor);
		tabs.setTextSize(14);
		tabs.setUnderlineHeight(Tools.dip2px(context, 1));
		tabs.setIndicatorHeight(Tools.dip2px(context, 2));
		tabs.setShouldExpand(true);
	}

	/** 同 setPagerSlidingTabAttr，标签按文字宽度排开，可横向滚动 */
	public static void setPagerSlidingTabAttr2(PagerSlidingTabStrip tabs, Context context) {
		setPagerSlidingTabAttr(tabs, context);
		// Only the expand flag differs. With a pager set, this rebuilds the tabs a second time.
		tabs.setShouldExpand(false);
	}

	/** 评价列表的标签条 */
	public static void setEvalPagerSlidingTabAttr(PagerSlidingTabStrip tabs, Context context) {
		setPagerSlidingTabAttr(tabs, context);
		// This is the base preset with 13sp text.
		tabs.setTextSize(13);
	}

	/** 反馈、推广明细的标签条 */
	public static void setFeedbackSlidingTabAttr(PagerSlidingTabStrip tabs, Context context) {
		setPagerSlidingTabAttr(tabs, context);
		tabs.setTextSize(13);
		// With zero side padding, each tab's size comes only from its equal share of the width.
		tabs.setTabPaddingLeftRight(0);
	}

	/**
	 * 评价的标签条。colors 依次为：选中文字、普通文字、指示条、底线的颜色；tabBackground 为每个标签的背景。
	 */
	public static void setAppraisalPagerSlidingTabAttr(PagerSlidingTabStrip tabs, Context context,
			int[] colors, int tabBackground) {
		// colors needs at least four entries. A tabBackground of 0 leaves the tabs without a
		// background.
		tabs.setSelectedTextColor(colors[0]);
		tabs.setTextColor(colors[1]);
		tabs.setIndicatorColor(colors[2]);
		tabs.setUnderlineColor(colors[3]);
		tabs.setTabBackground(tabBackground);
		tabs.setTextSize(13);
		tabs.setUnderlineHeight(Tools.dip2px(context, 1));
		tabs.setIndicatorHeight(Tools.dip2px(context, 2));
		tabs.setShouldExpand(true);
	}
}
