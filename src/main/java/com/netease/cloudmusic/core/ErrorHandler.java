/*
 * Turns failures from network requests and task results into toasts, re-login flows and error
 * reports. handleError is the visible path: it unwraps CMNetworkIOException and hands off to
 * handleErrorSilently when FlagStore reports its flag clear. Otherwise it maps CodedException,
 * HttpCodeException and message-bearing exceptions to toasts through the compat reverse-invoke
 * service, and reports unrecognised errors to statistics and ReportLogger. handleErrorSilently
 * uses ToastUtils and returns false for cases it does not recognise. handleTaskError rebuilds an
 * exception from a LoadResult and shows a network-error toast when the silent path returns false.
 */
package com.netease.cloudmusic.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.state.LoadResult;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.crashhandler.ReportLogger;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.exception.ClientErrorException;
import com.netease.cloudmusic.network.exception.CodedException;
import com.netease.cloudmusic.network.exception.DefaultException;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.exception.MessageException;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.service.IPlayliveService;
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService;
import com.netease.cloudmusic.utils.FlagStore;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.ToastUtils;

import java.io.IOException;
import java.util.regex.Pattern;

public class ErrorHandler {
    /**
     * Matches an http or https URL: a host of letters, digits, dots and dashes, an optional :port,
     * and an optional path made of the listed characters.
     */
    public static final Pattern urlPattern =
            Pattern.compile("(http[s]{0,1})://[-a-zA-Z0-9.]+(:(6553[0-5]|655[0-2][0-9]|65[0-4][0-9][0-9]|6[0-4][0-9][0-9][0-9]|[1-5][0-9][0-9][0-9][0-9]|\\d{2,4}|[1-9]))?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?");

    /**
     * Returns true when the error was shown or deliberately absorbed, and false for errors it
     * could not classify (those also get a generic toast and a report).
     */
    public static boolean handleError(Throwable e, Context context) {
        // Unwraps exactly one level, so the underlying exception type decides the branch below.
        if (e instanceof CMNetworkIOException) {
            e = e.getCause();
        }
        if (FlagStore.isFlagClear()) {
            return handleErrorSilently(e, context);
        }
        // Looks one level beneath a ContextThemeWrapper so that a wrapped Activity can still be
        // recognised for the re-login branch.
        if (!(context instanceof Activity) && context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        if (e instanceof CodedException) {
            if (context instanceof Activity) {
                CodedException codedException = (CodedException) e;
                // Code 2 opens re-login with argument 0 and code 6 with argument 1; code 4 shows
                // the account toast; any other code, or a non-Activity context, falls through to
                // return true with no UI.
                if (codedException.getCode() == 2) {
                    ICompatReverseInvokeService compatReverseInvokeService = ((ICompatReverseInvokeService)ServiceFacade.get("compatInvoke"));
                    compatReverseInvokeService.gotoReLogin(context, 0);
                    return true;
                } else if (codedException.getCode() == 6) {
                    ICompatReverseInvokeService compatReverseInvokeService = ((ICompatReverseInvokeService)ServiceFacade.get("compatInvoke"));
                    compatReverseInvokeService.gotoReLogin(context, 1);
                    return true;
                } else if (codedException.getCode() == 4) {
                    showToastRes(CoreConstants.accountCode4Message);
                    return true;
                }
            } else {
                Log.d("NeteaseMusicAsyncTask", "context not activity");
            }
        } else if (e instanceof HttpCodeException) {
            HttpCodeException httpCodeException = (HttpCodeException) e;
            int code = httpCodeException.getCode();
            // Code 2 picks the wording from the current connectivity: the network-error text when
            // online, the no-network text when offline.
            if (code == 2) {
                showToastRes(NeteaseMusicUtils.isNetworkAvailable() ? CoreConstants.networkErrorMessage:CoreConstants.noNetworkMessage);
            } else if (code == 1) {
                // Code 1 uses the fixed message when the server text is empty, and otherwise
                // inserts the server text into the format resource.
                String errorMessage = httpCodeException.getErrorMessage();
                if (TextUtils.isEmpty(errorMessage)) {
                    showToastRes(CoreConstants.httpCode1Message);
                } else {
                    showToastText(ApplicationWrapper.getInstance().getResources().getString(CoreConstants.httpCode1FormatMessage, errorMessage));
                }
            } else if (code == 3) {
                showToastRes(CoreConstants.httpCode3Message);
            } else if (code == 4) {
                showToastRes(CoreConstants.httpCode4Message);
            } else if (code == 5) {
                showToastRes(CoreConstants.httpCode5Message);
            } else if (code == 6) {
                // Code 6 shows the resource prefix followed by the server message in brackets; a
                // message of "busy" gives prefix + "[busy]", and a null message becomes "[null]"
                // through string concatenation.
                showToastText(context.getResources().getString(CoreConstants.httpCode6Prefix) + "[" + httpCodeException.getErrorMessage() + "]");
            } else if (code == 7) {
                showToastRes(CoreConstants.httpCode7Message);
            } else if (code == 8) {
                showToastRes(CoreConstants.httpCode8Message);
            } else if (code == 9) {
                showToastRes(CoreConstants.httpCode9Message);
            }else if(code == 11){
                showToastRes(CoreConstants.httpCode11Message);
            }else if(code == 12){
                showToastRes(CoreConstants.httpCode12Message);
            }else if (code == 14){
                // Code 14 counts as handled with no toast at all.
                return true;
            }else {
                // Any unlisted code, such as 10 or 13, gets the generic toast plus a statistics
                // entry and a crash report, and returns false.
                showToastRes(CoreConstants.genericErrorMessage);
                IStatistic statistic = ServiceFacade.get(IStatistic.class);
                if (statistic != null) {
                    statistic.logDevBI("coreUtilUnknownErr", "error", Log.getStackTraceString(e));
                }
                ReportLogger.report("coreUtilUnknownErr", e);
                return false;
            }

        } else if (e instanceof ClientErrorException) {
            showToastRes(CoreConstants.clientErrorMessage);
        } else if (e instanceof MessageException) {
            MessageException exception = (MessageException) e;
            // A blank server message falls back to the generic error string, resolved through the
            // context.
            showToastText(StringUtils.isBlank(exception.getErrorMessage()) ? context.getString(CoreConstants.genericErrorMessage) : exception.getErrorMessage());
        } else if (e instanceof DefaultException) {
            showToastText(((DefaultException) e).getErrorMessage());
        } else {
            // Also reached when e is null: the statistics entry then records "unknownErr", and a
            // fresh Throwable is reported so a stack trace is still captured.
            showToastRes(CoreConstants.genericErrorMessage);
            IStatistic statistic = ServiceFacade.get(IStatistic.class);
            if (statistic != null) {
                statistic.logDevBI("coreUtilUnknownErr", "error", e==null ? "unknownErr":Log.getStackTraceString(e));
            }
            if (e == null) {
                ReportLogger.report("coreUtilUnknownErrNoThrowable", new Throwable());
            } else {
                ReportLogger.report("coreUtilUnknownErr", e);
            }
            return false;
        }
        return true;
    }

    /**
     * The quiet counterpart: it never opens re-login screens, ignores the server text for code 1,
     * and returns false for codes 8, 9, 11 and other unlisted codes, for DefaultException and for
     * unknown types, leaving any fallback to the caller.
     */
    public static boolean handleErrorSilently(Throwable e, Context context) {
        if (!(context instanceof Activity) && context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        // A null error returns false here, whereas handleError sends it to the generic-toast
        // branch.
        if (e == null) return false;
        e.printStackTrace();
        if (e instanceof CodedException) {
            if (context instanceof Activity) {
                // For code 2 the playlive service gets quitLogin(0) after the re-login toast; code
                // 6 calls quitLogin(1) with no toast; code 4 shows its toast and returns true at
                // the end.
                IPlayliveService playlive = ServiceFacade.get("playlive", IPlayliveService.class);
                CodedException codedException = (CodedException) e;
                if (codedException.getCode() == 2) {
                    ToastUtils.showStringResInContext(context, CoreConstants.reLoginMessage);
                    if (playlive != null) {
                        playlive.quitLogin(0);
                    }
                    return true;
                } else if (codedException.getCode() == 6) {
                    if (playlive != null) {
                        playlive.quitLogin(1);
                    }
                    return true;
                } else if (codedException.getCode() == 4) {
                    ToastUtils.showStringResInContext(context, CoreConstants.accountCode4Message);
                }
            } else {
                Log.d("NeteaseMusicAsyncTask", "context not activity");
            }
        } else if (e instanceof HttpCodeException) {
            HttpCodeException httpCodeException = (HttpCodeException) e;
            int code = httpCodeException.getCode();
            if (code == 2) {
                ToastUtils.showStringResInContext(context, NeteaseMusicUtils.isNetworkAvailable()?CoreConstants.networkErrorMessage:CoreConstants.noNetworkMessage);
            } else if (code == 1) {
                ToastUtils.showStringResInContext(context, CoreConstants.httpCode1Message);
            } else if (code == 3) {
                ToastUtils.showStringResInContext(context, CoreConstants.httpCode3Message);
            } else if (code == 4) {
                ToastUtils.showStringResInContext(context, CoreConstants.httpCode4Message);
            } else if (code == 5) {
                ToastUtils.showStringResInContext(context, CoreConstants.httpCode5Message);
            } else if (code == 6) {
                // Codes 6, 7 and 12 use the ToastUtils variants that take no context, unlike the
                // other codes here.
                ToastUtils.showString(context.getResources().getString(CoreConstants.httpCode6Prefix) + "[" + httpCodeException.getErrorMessage() + "]");
            } else if (code == 7) {
                ToastUtils.showStringRes(CoreConstants.httpCode7Message);
            } else if (code == 12){
                ToastUtils.showStringRes(CoreConstants.httpCode12Message);
            } else if (code == 14){
                return true;
            } else {
                // Returning false lets handleTaskError show its network-error fallback.
                return false;
            }
        } else if (e instanceof ClientErrorException) {
            ToastUtils.showStringResInContext(context, CoreConstants.clientErrorMessage);
        } else if (e instanceof MessageException) {
            MessageException exception = (MessageException) e;
            // A blank message counts as unhandled instead of showing generic text.
            if (StringUtils.isBlank(exception.getErrorMessage()))
                return false;
            ToastUtils.showInContext(context,exception.getErrorMessage());
        } else
            return false;
        return true;
    }

    public static boolean hasMusicACookie() {
        // Checks only whether a cookie with this name exists in the network cookie store, not its
        // value.
        return NetworkManager.getInstance().getCookieStore().cookieExists("MUSIC_A");
    }

    public static boolean hasMusicUCookie() {
        return NetworkManager.getInstance().getCookieStore().cookieExists("MUSIC_U");
    }

    /**
     * Builds an exception from either the result code or the stored error, runs it through the
     * silent handler, and shows the network-error toast whenever that handler returns false.
     */
    public static void handleTaskError(LoadResult result) {
        if (result == null) return;
        Throwable e = null;
        if (result.getCode() != 0) {
            // turn the result code into the matching exception
            try {
                // Relies on checkHttpCode throwing for the given code; if it returns normally, e
                // stays null, handleErrorSilently returns false, and the network-error toast is
                // shown.
                ApiRequest.checkHttpCode(result.getCode(), result.getMessage());
            } catch (Throwable throwable) {
                e = throwable;
            }
        } else {
            e = result.getError();
            if (e instanceof CMNetworkIOException) {
                e = e.getCause();
            }
            if (e instanceof IOException) {
                // A plain IOException becomes HttpCodeException code 2, so the silent handler
                // shows the network-error or no-network toast.
                e = new HttpCodeException(2, e);
            }
        }
        // Passes the application wrapper as the context, so the Activity-only CodedException
        // handling applies only if that object is an Activity.
        if (!handleErrorSilently(e, ApplicationWrapper.getInstance())) {
            ToastUtils.showStringRes(CoreConstants.networkErrorMessage);
        }
    }

    /**
     * Looks up the compat service on every call and uses it without a null check; showToastText
     * below does the same.
     */
    private static void showToastRes(int res){
        ICompatReverseInvokeService compatReverseInvokeService = ((ICompatReverseInvokeService)ServiceFacade.get("compatInvoke"));
        compatReverseInvokeService.showToast(res);
    }

    private static void showToastText(String text){
        ICompatReverseInvokeService compatReverseInvokeService = ((ICompatReverseInvokeService)ServiceFacade.get("compatInvoke"));
        compatReverseInvokeService.showToast(text);
    }
}
