/*
 * Stand-in for androidx.core's notification action helpers, which are not public.
 * MusicPlayService calls them only below API 20.
 */
package androidx.core.app;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public final class NotificationActionExtras {

    private NotificationActionExtras() {
    }

    /** The actions' extras keyed by the action's index; null when no action has extras. */
    public static SparseArray<Bundle> buildActionExtrasMap(List<Bundle> actionExtras) {
        SparseArray<Bundle> byIndex = null;
        for (int index = 0; index < actionExtras.size(); index++) {
            Bundle extras = actionExtras.get(index);
            if (extras != null) {
                if (byIndex == null) {
                    byIndex = new SparseArray<>();
                }
                byIndex.put(index, extras);
            }
        }
        return byIndex;
    }

    /** Each remote input as a bundle of its fields; null for no remote inputs. */
    public static Bundle[] toBundleArray(RemoteInput[] remoteInputs) {
        if (remoteInputs == null) {
            return null;
        }
        Bundle[] bundles = new Bundle[remoteInputs.length];
        for (int index = 0; index < remoteInputs.length; index++) {
            RemoteInput input = remoteInputs[index];
            // Unlike androidx.core, which also stores each remote input's allowed data types in
            // its bundle, this stub leaves them out.
            Bundle bundle = new Bundle();
            bundle.putString("resultKey", input.getResultKey());
            bundle.putCharSequence("label", input.getLabel());
            bundle.putCharSequenceArray("choices", input.getChoices());
            bundle.putBoolean("allowFreeFormInput", input.getAllowFreeFormInput());
            bundle.putBundle("extras", input.getExtras());
            bundles[index] = bundle;
        }
        return bundles;
    }
}
