/*
 * Shows a user's grade as a row of up to five icons inside a horizontal LinearLayout. Callers pass
 * a grade and a flag to showGradeMessage, which picks one of two drawable sets by the flag and
 * then one of three tiers by the grade: 2 to 9 uses star icons, 10 to 49 diamond icons, and 50 and
 * above crown icons. Each tier method fills the slots left to right with as many icons as the
 * grade reaches within that tier, and sets the remaining slots to null. Grades below 2 hide the
 * whole widget. The five slots are looked up once during construction and reused on every later
 * call.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.R;

public class CommonUserGrade extends LinearLayout {
	
	/**
	 * The five icon slots in display order, left to right; filled by initView and rewritten by
	 * every tier method.
	 */
	private ImageView tv_first;
    private ImageView tv_second;
    private ImageView tv_third;
    private ImageView tv_fourth;
    private ImageView tv_fifth;
    /**
     * Context kept from the constructor; the show methods load their drawables through its
     * resources.
     */
    private Context con;
	
	/**
	 * Used when the widget is created from code; chains to the three-argument constructor with
	 * null attributes and style 0.
	 */
	public CommonUserGrade(Context context) {
		this(context,null);
	}

	/**
	 * Used when the widget is inflated from XML; passes a zero default style.
	 */
	public CommonUserGrade(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * Stores the context before initView so that later grade updates can load drawables.
	 */
	public CommonUserGrade(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con=context;
		initView(context);
	}
	private void initView(Context context) {
		// Inflating with this as root attaches the layout's children to this LinearLayout and
		// returns this, so the lookups below search the widget's own children.
		View view = LayoutInflater.from(context).inflate(R.layout.common_user_grade, this);
		tv_first = (ImageView) view.findViewById(R.id.first);
		tv_second = (ImageView) view.findViewById(R.id.second);
		tv_third = (ImageView) view.findViewById(R.id.third);
		tv_fourth = (ImageView) view.findViewById(R.id.fourth);
		tv_fifth = (ImageView) view.findViewById(R.id.five);
	}
	/**
	 * Entry point: isCheck chooses the select methods (plain drawables) or the unselect methods
	 * (the _2 drawables), and grade chooses the tier and icon count. Example: showGradeMessage(35,
	 * true) reaches showGradeDiamondSelect, and 30 <= 35 < 40 gives three diamonds.
	 */
	public void showGradeMessage(int grade, boolean isCheck) {
		if(isCheck) {
			showGradeSelect(con,grade);
		}else {
			showGradeUnselect(con,grade);
		}
	}

	private void showGradeSelect(Context con, int grade) {
		// Made visible first because an earlier call with a grade below 2 may have left the widget
		// invisible.
		setVisibility(View.VISIBLE);
		// The tier bands are half-open and contiguous: [2,10) stars, [10,50) diamonds, [50, no
		// limit) crowns. Any grade under 2, including 0 and negatives, falls through to the else.
		if(grade >= 2 && grade <10) {
			showGradeStarSelect(con,grade);
		}else if(grade >= 10 && grade < 50) {
			showGradeDiamondSelect(con,grade);
		}else if(grade >= 50) {
			showGradeCrownSelect(con,grade);
		}else {
			// INVISIBLE rather than GONE keeps the widget's space in the parent layout; the slot
			// images are not cleared, only hidden.
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses the same tier bands as showGradeSelect, applied to the second drawable set.
	 */
	private void showGradeUnselect(Context con, int grade) {
		setVisibility(View.VISIBLE);
		if(grade < 10 && grade >= 2) {
			showGradeStarUnselect(con,grade);
		}else if(grade >= 10 && grade < 50) {
			showGradeDiamondUnselect(con,grade);
		}else if(grade >= 50) {
			showGradeCrownUnselect(con,grade);
		}else {
			// Grades under 2 are hidden here by the same rule as on the select path.
			setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Within [2,10) the star count is grade / 2: 2 to 3 gives one, 4 to 5 two, 6 to 7 three, and 8
	 * to 9 four. The fifth slot is never filled in this tier. Example: grade 7 satisfies 6 <= 7 <
	 * 8, so three stars are shown.
	 */
	private void showGradeStarSelect(Context con, int star) {
		if(star >= 2 && star < 4) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			// Unused slots are set to null explicitly so that icons from a previous, higher grade
			// do not remain on screen.
			tv_second.setImageDrawable(null);
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(star >= 4 && star < 6) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(star >= 6 && star < 8) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(star >= 8 && star <10) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar));
			tv_fifth.setImageDrawable(null);
		}
	}
	/**
	 * Within [10,50) the diamond count is grade / 10, at most four icons. Example: 25 lies in
	 * [20,30), so two diamonds are shown and three slots are cleared.
	 */
	private void showGradeDiamondSelect(Context con, int mond) {
		if(mond >= 10 && mond < 20) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_second.setImageDrawable(null);
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(mond >= 20 && mond < 30) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(mond >= 30 && mond < 40) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(mond >= 40 && mond < 50) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond));
			tv_fifth.setImageDrawable(null);
		}
		
	}
	/**
	 * The crown count is grade / 50, capped at five: 50 to 99 gives one, 100 to 149 two, 150 to
	 * 199 three, 200 to 249 four, and 250 or more five. Example: 120 gives two crowns.
	 */
	private void showGradeCrownSelect(Context con, int crown) {
		if(crown >= 50 && crown < 100) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_second.setImageDrawable(null);
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 100 && crown < 150) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 150 && crown < 200) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 200 && crown < 250) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 250) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
			tv_fifth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown));
		}
		
	}
	/**
	 * Mirrors showGradeStarSelect with the zxstar_2 drawable, using the same bands and the same
	 * grade / 2 count.
	 */
	private void showGradeStarUnselect(Context con, int star) {
		if(star >= 2 && star < 4) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_second.setImageDrawable(null);
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(star >= 4 && star < 6) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(star >= 6 && star < 8) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(star >= 8 && star <10) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxstar_2));
			tv_fifth.setImageDrawable(null);
		}
	}
	/**
	 * Mirrors showGradeDiamondSelect with zxdiamond_2. Example: grade 45 falls in [40,50) and
	 * shows four icons.
	 */
	private void showGradeDiamondUnselect(Context con, int mond) {
		if(mond >= 10 && mond < 20) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_second.setImageDrawable(null);
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(mond >= 20 && mond < 30) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(mond >= 30 && mond < 40) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(mond >= 40 && mond < 50) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxdiamond_2));
			tv_fifth.setImageDrawable(null);
		}
	}
	/**
	 * Mirrors showGradeCrownSelect with zxcrown_2, including the cap of five icons for grades of
	 * 250 and above.
	 */
	private void showGradeCrownUnselect(Context con, int crown) {
		if(crown >= 50 && crown < 100) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_second.setImageDrawable(null);
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 100 && crown < 150) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_third.setImageDrawable(null);
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 150 && crown < 200) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_fourth.setImageDrawable(null);
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 200 && crown < 250) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_fifth.setImageDrawable(null);
		}else if(crown >= 250) {
			tv_first.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_second.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_third.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_fourth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
			tv_fifth.setImageDrawable(con.getResources().getDrawable(R.drawable.zxcrown_2));
		}
	}
	
}
