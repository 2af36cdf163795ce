/*
 * Turns the view tree of R.layout.ar into one object with thirty-eight public typed fields: nine
 * CustomThemeSwitch views, eleven RelativeLayouts, fifteen AppCompatTextViews, one EditText, and
 * the root TvFocusScrollView repeated as scrollContent. inflate creates the tree and passes its
 * root to bind. bind searches each id under that root in the same order the fields are declared.
 * It returns a binding only after every search succeeds, and otherwise throws with the resource
 * name of the first id that came back empty. The object only holds references and sets nothing on
 * the views.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusScrollView;
import com.netease.cloudmusic.theme.ui.CustomThemeSwitch;
import com.netease.cloudmusic.tv.R;

/**
 * Holds typed references to the id-bearing views of R.layout.ar. They are resolved once in bind,
 * so callers avoid repeated lookups. A binding exists only when every lookup succeeded, so no
 * field is ever null.
 */
public final class ActivityTvDeveloperBinding implements ViewBinding {
    /**
     * The only private field. getRoot returns it typed as TvFocusScrollView, so callers reach the
     * root without a cast.
     */
    @NonNull
    private final TvFocusScrollView rootScroll;

    /**
     * Declaration order here, the constructor's parameter order and the lookup order in bind are
     * the same. Adding a view means inserting it at the matching place in all three, or arguments
     * land in the wrong fields.
     */
    @NonNull
    public final CustomThemeSwitch switchOne;

    @NonNull
    public final RelativeLayout rowOne;

    @NonNull
    public final RelativeLayout rowTwo;

    @NonNull
    public final CustomThemeSwitch switchTwo;

    /**
     * Found under R.id.f_. It is the only EditText, so a view of any other class under that id
     * fails the assignment in bind.
     */
    @NonNull
    public final EditText searchInput;

    @NonNull
    public final RelativeLayout rowThree;

    /**
     * Looked up under R.id.fi, between the rowThree and switchThree lookups.
     */
    @NonNull
    public final AppCompatTextView titleOne;

    @NonNull
    public final CustomThemeSwitch switchThree;

    @NonNull
    public final RelativeLayout rowFour;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final AppCompatTextView labelFour;

    @NonNull
    public final CustomThemeSwitch switchFour;

    @NonNull
    public final AppCompatTextView labelFive;

    @NonNull
    public final CustomThemeSwitch switchFive;

    @NonNull
    public final RelativeLayout rowFive;

    @NonNull
    public final RelativeLayout rowSix;

    @NonNull
    public final CustomThemeSwitch switchSix;

    @NonNull
    public final AppCompatTextView labelSix;

    @NonNull
    public final RelativeLayout rowSeven;

    @NonNull
    public final CustomThemeSwitch switchSeven;

    @NonNull
    public final AppCompatTextView labelSeven;

    @NonNull
    public final RelativeLayout rowEight;

    @NonNull
    public final AppCompatTextView labelEight;

    @NonNull
    public final RelativeLayout rowNine;

    @NonNull
    public final AppCompatTextView labelNine;

    @NonNull
    public final AppCompatTextView labelTen;

    @NonNull
    public final AppCompatTextView labelEleven;

    @NonNull
    public final AppCompatTextView labelTwelve;

    @NonNull
    public final AppCompatTextView labelThirteen;

    @NonNull
    public final RelativeLayout rowTen;

    /**
     * The last view searched before the root is cast to TvFocusScrollView.
     */
    @NonNull
    public final CustomThemeSwitch switchEight;

    /**
     * This is the root view itself, not a child, so it is the same instance that getRoot returns.
     */
    @NonNull
    public final TvFocusScrollView scrollContent;

    @NonNull
    public final RelativeLayout rowEleven;

    @NonNull
    public final CustomThemeSwitch switchNine;

    @NonNull
    public final AppCompatTextView labelFourteen;

    /**
     * Searched last, so its absence is reported only when all thirty-six earlier lookups have
     * succeeded.
     */
    @NonNull
    public final AppCompatTextView currentQuality;

    /**
     * Private so that instances come only from bind, which has already null-checked every
     * argument.
     */
    private ActivityTvDeveloperBinding(@NonNull TvFocusScrollView rootScroll,
            @NonNull CustomThemeSwitch switchOne, @NonNull RelativeLayout rowOne,
            @NonNull RelativeLayout rowTwo, @NonNull CustomThemeSwitch switchTwo,
            @NonNull EditText searchInput, @NonNull RelativeLayout rowThree,
            @NonNull AppCompatTextView titleOne, @NonNull CustomThemeSwitch switchThree,
            @NonNull RelativeLayout rowFour, @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo, @NonNull AppCompatTextView labelThree,
            @NonNull AppCompatTextView labelFour, @NonNull CustomThemeSwitch switchFour,
            @NonNull AppCompatTextView labelFive, @NonNull CustomThemeSwitch switchFive,
            @NonNull RelativeLayout rowFive, @NonNull RelativeLayout rowSix,
            @NonNull CustomThemeSwitch switchSix, @NonNull AppCompatTextView labelSix,
            @NonNull RelativeLayout rowSeven, @NonNull CustomThemeSwitch switchSeven,
            @NonNull AppCompatTextView labelSeven, @NonNull RelativeLayout rowEight,
            @NonNull AppCompatTextView labelEight, @NonNull RelativeLayout rowNine,
            @NonNull AppCompatTextView labelNine, @NonNull AppCompatTextView labelTen,
            @NonNull AppCompatTextView labelEleven, @NonNull AppCompatTextView labelTwelve,
            @NonNull AppCompatTextView labelThirteen, @NonNull RelativeLayout rowTen,
            @NonNull CustomThemeSwitch switchEight, @NonNull TvFocusScrollView scrollContent,
            @NonNull RelativeLayout rowEleven, @NonNull CustomThemeSwitch switchNine,
            @NonNull AppCompatTextView labelFourteen, @NonNull AppCompatTextView currentQuality) {
        // Each assignment stores the reference it was given, so changes made through a field act
        // on the live views in the layout.
        this.rootScroll = rootScroll;
        this.switchOne = switchOne;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.switchTwo = switchTwo;
        this.searchInput = searchInput;
        this.rowThree = rowThree;
        this.titleOne = titleOne;
        this.switchThree = switchThree;
        this.rowFour = rowFour;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.switchFour = switchFour;
        this.labelFive = labelFive;
        this.switchFive = switchFive;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.switchSix = switchSix;
        this.labelSix = labelSix;
        this.rowSeven = rowSeven;
        this.switchSeven = switchSeven;
        this.labelSeven = labelSeven;
        this.rowEight = rowEight;
        this.labelEight = labelEight;
        this.rowNine = rowNine;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
        this.labelEleven = labelEleven;
        this.labelTwelve = labelTwelve;
        this.labelThirteen = labelThirteen;
        this.rowTen = rowTen;
        this.switchEight = switchEight;
        this.scrollContent = scrollContent;
        this.rowEleven = rowEleven;
        this.switchNine = switchNine;
        this.labelFourteen = labelFourteen;
        this.currentQuality = currentQuality;
    }

    /**
     * Returns rootScroll, which is the same object as the rootView passed to bind.
     */
    @Override
    @NonNull
    public TvFocusScrollView getRoot() {
        return rootScroll;
    }

    @NonNull
    public static ActivityTvDeveloperBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and attachToParent false, so the root gets no parent-derived layout
        // parameters and addView is never called.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTvDeveloperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build the root's layout parameters. Passing false stops
        // inflate from attaching and returning the parent, so bind always gets the layout root.
        // Attaching happens separately below, only on request.
        View root = inflater.inflate(R.layout.ar, parent, false);
        // addView runs before bind. If bind then throws, the root has already been added to
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a root inflated elsewhere. The result depends only on that root's subtree,
     * and if two views share an id, findViewById yields one of them.
     */
    @NonNull
    public static ActivityTvDeveloperBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error message.
        int id;
        // Each step sets id before searching, so a break leaves id naming the view that was not
        // found. Only leaving through a break reaches the throw; success returns from inside the
        // block.
        missingId: {
            // findViewById is generic, so the cast to CustomThemeSwitch happens on this
            // assignment. A view of another class under d7 throws ClassCastException, which does
            // not break out of the block.
            id = R.id.d7;
            CustomThemeSwitch switchOne = rootView.findViewById(id);
            if (switchOne == null) {
                break missingId;
            }

            id = R.id.d8;
            RelativeLayout rowOne = rootView.findViewById(id);
            if (rowOne == null) {
                break missingId;
            }

            // Example: if both dz and e3 are missing, the break here leaves id as R.id.dz. e3 is
            // never searched, so only dz is reported.
            id = R.id.dz;
            RelativeLayout rowTwo = rootView.findViewById(id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.e3;
            CustomThemeSwitch switchTwo = rootView.findViewById(id);
            if (switchTwo == null) {
                break missingId;
            }

            // The result is cast to EditText, so a plain TextView under f_ throws
            // ClassCastException rather than reaching the null check.
            id = R.id.f_;
            EditText searchInput = rootView.findViewById(id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.fa;
            RelativeLayout rowThree = rootView.findViewById(id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.fi;
            AppCompatTextView titleOne = rootView.findViewById(id);
            if (titleOne == null) {
                break missingId;
            }

            id = R.id.ie;
            CustomThemeSwitch switchThree = rootView.findViewById(id);
            if (switchThree == null) {
                break missingId;
            }

            // The order follows the fields, not the spelling of the ids: is is searched before ir,
            // and later a7g before a7e.
            id = R.id.is;
            RelativeLayout rowFour = rootView.findViewById(id);
            if (rowFour == null) {
                break missingId;
            }

            // The result is assigned to AppCompatTextView, so the view under ir must be that class
            // or a subclass.
            id = R.id.ir;
            AppCompatTextView labelOne = rootView.findViewById(id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.it;
            AppCompatTextView labelTwo = rootView.findViewById(id);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.jb;
            AppCompatTextView labelThree = rootView.findViewById(id);
            if (labelThree == null) {
                break missingId;
            }

            id = R.id.jc;
            AppCompatTextView labelFour = rootView.findViewById(id);
            if (labelFour == null) {
                break missingId;
            }

            id = R.id.kl;
            CustomThemeSwitch switchFour = rootView.findViewById(id);
            if (switchFour == null) {
                break missingId;
            }

            id = R.id.md;
            AppCompatTextView labelFive = rootView.findViewById(id);
            if (labelFive == null) {
                break missingId;
            }

            id = R.id.vn;
            CustomThemeSwitch switchFive = rootView.findViewById(id);
            if (switchFive == null) {
                break missingId;
            }

            id = R.id.vo;
            RelativeLayout rowFive = rootView.findViewById(id);
            if (rowFive == null) {
                break missingId;
            }

            id = R.id.wz;
            RelativeLayout rowSix = rootView.findViewById(id);
            if (rowSix == null) {
                break missingId;
            }

            id = R.id.x0;
            CustomThemeSwitch switchSix = rootView.findViewById(id);
            if (switchSix == null) {
                break missingId;
            }

            id = R.id.x3;
            AppCompatTextView labelSix = rootView.findViewById(id);
            if (labelSix == null) {
                break missingId;
            }

            id = R.id.zl;
            RelativeLayout rowSeven = rootView.findViewById(id);
            if (rowSeven == null) {
                break missingId;
            }

            id = R.id.zm;
            CustomThemeSwitch switchSeven = rootView.findViewById(id);
            if (switchSeven == null) {
                break missingId;
            }

            id = R.id.a0n;
            AppCompatTextView labelSeven = rootView.findViewById(id);
            if (labelSeven == null) {
                break missingId;
            }

            // Example: if a7g and a7e are both missing, the break at a7g ends the block, and the
            // message names a7g only.
            id = R.id.a7d;
            RelativeLayout rowEight = rootView.findViewById(id);
            if (rowEight == null) {
                break missingId;
            }

            id = R.id.a7g;
            AppCompatTextView labelEight = rootView.findViewById(id);
            if (labelEight == null) {
                break missingId;
            }

            id = R.id.a7e;
            RelativeLayout rowNine = rootView.findViewById(id);
            if (rowNine == null) {
                break missingId;
            }

            // The next five lookups all expect AppCompatTextView, and any of them failing stops
            // the rest.
            id = R.id.a8w;
            AppCompatTextView labelNine = rootView.findViewById(id);
            if (labelNine == null) {
                break missingId;
            }

            id = R.id.a8y;
            AppCompatTextView labelTen = rootView.findViewById(id);
            if (labelTen == null) {
                break missingId;
            }

            id = R.id.a8z;
            AppCompatTextView labelEleven = rootView.findViewById(id);
            if (labelEleven == null) {
                break missingId;
            }

            id = R.id.a91;
            AppCompatTextView labelTwelve = rootView.findViewById(id);
            if (labelTwelve == null) {
                break missingId;
            }

            id = R.id.a92;
            AppCompatTextView labelThirteen = rootView.findViewById(id);
            if (labelThirteen == null) {
                break missingId;
            }

            id = R.id.a_f;
            RelativeLayout rowTen = rootView.findViewById(id);
            if (rowTen == null) {
                break missingId;
            }

            // If this lookup fails, the block ends here and the root cast below is never
            // attempted.
            id = R.id.a_g;
            CustomThemeSwitch switchEight = rootView.findViewById(id);
            if (switchEight == null) {
                break missingId;
            }

            // The cast sits between lookups. If rootView is not a TvFocusScrollView, a
            // ClassCastException is thrown here, even though the three lookups after it were never
            // checked.
            TvFocusScrollView scrollContent = (TvFocusScrollView) rootView;

            // The remaining four lookups run only after the root cast has succeeded.
            id = R.id.aau;
            RelativeLayout rowEleven = rootView.findViewById(id);
            if (rowEleven == null) {
                break missingId;
            }

            id = R.id.afn;
            CustomThemeSwitch switchNine = rootView.findViewById(id);
            if (switchNine == null) {
                break missingId;
            }

            id = R.id.aow;
            AppCompatTextView labelFourteen = rootView.findViewById(id);
            if (labelFourteen == null) {
                break missingId;
            }

            // Uses R.id.currentQuality, and a break here makes the message name currentQuality.
            id = R.id.currentQuality;
            AppCompatTextView currentQuality = rootView.findViewById(id);
            if (currentQuality == null) {
                break missingId;
            }

            // rootView appears twice, as the root and as scrollContent, so both fields hold the
            // same object.
            return new ActivityTvDeveloperBinding((TvFocusScrollView) rootView, switchOne, rowOne,
                    rowTwo, switchTwo, searchInput, rowThree, titleOne, switchThree, rowFour,
                    labelOne, labelTwo, labelThree, labelFour, switchFour, labelFive, switchFive,
                    rowFive, rowSix, switchSix, labelSix, rowSeven, switchSeven, labelSeven,
                    rowEight, labelEight, rowNine, labelNine, labelTen, labelEleven, labelTwelve,
                    labelThirteen, rowTen, switchEight, scrollContent, rowEleven, switchNine,
                    labelFourteen, currentQuality);
        }
        // Uses the resource name instead of the numeric id, so the message identifies the layout
        // entry.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that does not match this binding fails here, at bind time, rather than later at
        // first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
