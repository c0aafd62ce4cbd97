/*
 * Stand-in for the notification action helper of androidx.core that the shrunk build named a.h.b.j.
 * It has no public counterpart; MusicPlayService calls it only below API 20.
 */
package a.h.b;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.RemoteInput;

import java.util.List;

public final class j {

    private j() {
    }

    /** The actions' extras keyed by the action's index; null when no action has extras. */
    public static SparseArray<Bundle> a(List<Bundle> actionExtras) {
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
    public static Bundle[] b(RemoteInput[] remoteInputs) {
        if (remoteInputs == null) {
            return null;
        }
        Bundle[] bundles = new Bundle[remoteInputs.length];
        for (int index = 0; index < remoteInputs.length; index++) {
            RemoteInput input = remoteInputs[index];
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
