/*
 * Checks the compiled resource table through a context themed with AppTheme. The class runs under
 * a plain Application, so no program start runs. The tests inflate a start layout and a generated
 * binding, and check that literal ids held in code still resolve to the intended string and view
 * entry. A further test checks that LoginQRCodeView's styleable indices 6 and 7 land on the two
 * attributes that the code reads there.
 */
package com.netease.cloudmusic.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.iot.binding.ActivityCommentCalenderBinding;
import com.netease.cloudmusic.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource table that aapt builds from src/main/res, as the start and the player read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    /**
     * The theme wrapper lets theme attributes that layouts reference resolve during inflation;
     * inflater below is built from this context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void startLayoutsInflateAndBind() {
        // Inflated with a null root and no attaching, so only the layout itself is checked.
        View loading = inflater.inflate(R.layout.ae, null, false);
        assertNotNull("the launcher's fragment container", loading.findViewById(R.id.container));
        ActivityCommentCalenderBinding calendar = ActivityCommentCalenderBinding.inflate(inflater);
        assertNotNull(calendar.icpCode);
    }

    @Test
    public void numericIdsInTheCodeKeepTheirResources() {
        // holders keep literal ids; public.xml pins the resources to them
        assertEquals(context.getString(R.string.unknown_artist), context.getString(ResourceIds.resIdR5));
        // The id literal in ViewIds must map back to the entry name "coverImage".
        assertEquals("coverImage", context.getResources().getResourceEntryName(ViewIds.coverImage));
    }

    @Test
    public void styleableIndicesFollowTheOrderTheCodeReads() {
        // LoginQRCodeView reads index 6 as showBackground and 7 as showLogoImage
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lqShowBackground, "true")
                .addAttribute(R.attr.lqShowLogoImage, "false")
                .build();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoginQRCodeView);
        // Each default is the opposite of the value set, so the assertion passes only if the index
        // really reads that attribute: 6 yields true against a false default, 7 yields false
        // against a true default.
        assertTrue(array.getBoolean(6, false));
        assertFalse(array.getBoolean(7, true));
        // Returns the TypedArray to the framework once it is read.
        array.recycle();
    }
}
