/*
 * Holds a flat pool of string values in one object. Each value is a public static field through
 * @JvmField, so Java callers read and write it directly without getters. There are no methods and
 * no shared logic: the strings mix log text, message fragments, keys and identifiers, and callers
 * join them themselves. Every field is a var, so any caller can reassign a value at runtime, and
 * all later readers see the new value.
 */
package org.apache.http.impl.pool.PDS

/**
 * The object is set up once, on first access, and every field gets its literal value at that
 * point.
 */
object xudMFNRfrx {
    @JvmField var FoYaoGzTJZG: String = "PM"
    @JvmField var vbXjEz: String = "MT"
    @JvmField var xUYSQbyNUjK: String = ", iRadio="
    @JvmField var AYvCOhFiGwDL: String = "REASON_EXCESSIVE_RESOURCE_USAGE"
    @JvmField var FPmZvhJ: String = "android.intent.extra.EMAIL"
    @JvmField var FgDVgkHpRoHq: String = " is not an instance of DialogFragment"
    @JvmField var WEtfnj: String = "Basic"
    @JvmField var JncfF: String = "No tiene permiso BLUETOOTH_CONNECT"
    @JvmField var LYTg: String = "NEED_PERMISSION"
    @JvmField var LtNaLurcV: String = "profiles-dont-allow-scheduler-tasksevents-or-geofences"
    /**
     * This value also appears in sHC; the two are separate fields, so reassigning one leaves the
     * other unchanged.
     */
    @JvmField var OyWauLhrjehbIhC: String = "<this>"
    @JvmField var QnDrvEGQl: String = "Cancelando timer..."
    @JvmField var VoN: String = "APS 10"
    @JvmField var TmshVOZwD: String = "}"
    @JvmField var asPDrAqIiVBmBuW: String = "x"
    @JvmField var dmBMie: String = "Activity "
    @JvmField var nCUegORfn: String = "ACTIVITY_RESULT_SELECCIONAR_FOTO KitaKat error: "
    @JvmField var oKxlnZXPO: String = "GuardarDatos 1"
    @JvmField var pik: String = "pokeByteArray"
    @JvmField var pvoT: String = "key URI must start with android-keystore://"
    @JvmField var DxcmwRWlqu: String = "bSilenciarArranque"
    @JvmField var RVlrhStMGI: String = "APS fin "
    @JvmField var tKAfsrNrl: String = "FragmentManager"
    @JvmField var uyTnflgJztv: String = "Error checking Wifi: "
    @JvmField var Fvuzu: String = "sp_extended_notification_"
    @JvmField var ftOpPdGhgC: String = "WorkSourceUtil"
    /**
     * This separator and the single space in lxuMohSzRvXK are used as joining pieces rather than
     * as whole messages.
     */
    @JvmField var QZXLwGy: String = ", "
    @JvmField var cWItm: String = "tagSize_"
    @JvmField var lOd: String = "--getRingtone null--"
    @JvmField var HDk: String = " that does not belong to this FragmentManager!"
    @JvmField var mosVpuXXVND: String = "PruebaBrillo"
    /**
     * This is one literal across two source lines, with its inner spaces kept exactly. It begins
     * with a comma and ends with a single quote, so it reads as a fragment.
     */
    @JvmField var HyklxD: String =
        ", 0,                  1,                     2,                  2,                       2,                     1,          1,                    1,                                0,           0,                     1,                     1,             '"
    @JvmField var nlQUNC: String = "common_google_play_services_sign_in_failed_text"
    @JvmField var IfldbRnHaTKg: String = "Multiple entries with same key: "
    @JvmField var UnAhvh: String =
        "null cannot be cast to non-null type kotlinx.coroutines.ThreadContextElement<kotlin.Any?>"
    @JvmField var btMwjGenexd: String = "label"
    @JvmField var lxuMohSzRvXK: String = " "
    @JvmField var mPZUA: String = "index"
    @JvmField var bcWzx: String = "HTTP context"
    @JvmField var feGNcv: String = "''"
    @JvmField var xfpvteg: String = "SKu not known '"
    @JvmField var uGTSGCiYChdgCpF: String = "expandedComponentIdHint"
    @JvmField var mLmhaUyx: String = "zzd"
    @JvmField var sHC: String = "<this>"
    @JvmField var euna: String = "peekLong"
    @JvmField var NKTDhgbTa: String = "View "
    @JvmField var qiTGHgChdQzbEjp: String = "cPurchases == null"
    /**
     * This is one literal split over two lines only for width.
     */
    @JvmField var MaNbDit: String =
        "com.google.android.gms.location.internal.IFusedLocationProviderCallback"
}
