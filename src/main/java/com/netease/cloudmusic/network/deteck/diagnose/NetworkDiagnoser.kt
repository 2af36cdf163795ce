/*
 * Runs each registered diagnosis task in order on an IO coroutine and builds a text report with a
 * header line of user id and source label. It then hands the report to a callback on the main
 * thread. Every task writes into one shared NetworkDiagnosis, whose diagnose() result goes along
 * with the report when the run succeeds.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.network.deteck.diagnosis.NetworkDiagnosis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkDiagnoser {

    /**
     * Holds only the latest launch, so a second startDiagnose replaces it and cancel reaches only
     * that run.
     */
    private var job: Job? = null

    private val diagnoses = ArrayList<DiagnoseTask>()

    fun addDiagnose(diagnose: DiagnoseTask) {
        diagnoses.add(diagnose)
    }

    fun startDiagnose(callback: DiagnoseCallback, refer: String) {
        val sb = StringBuilder()
        job = CoroutineScope(Dispatchers.IO).launch {
            val diagnosis = NetworkDiagnosis()
            var exception: Exception? = null
            try {
                // Any refer other than the two known values gets the fallback label.
                var tag = when (refer) {
                    "refer_detect" -> "网络探测"
                    "refer_diagnose" -> "客服诊断"
                    else -> "未知"
                }
                sb.append("=============网络诊断===============")
                sb.append('\n')
                val session = ServiceFacade.get(ISession::class.java)
                sb.append("userid：" + session?.strUserId + " 来源：" + tag)
                sb.append('\n')
                sb.append("==================================")
                sb.append('\n')
                // Tasks run in insertion order, and each task's output is followed by a separator
                // line.
                diagnoses.forEach {
                    sb.append(it.runDiagnosis(diagnosis))
                    sb.append("==================================")
                    sb.append('\n')
                }
            } catch (e: Exception) {
                // Recording the exception makes the finally block skip the success log and the
                // second callback, so the caller gets only the partial report with a null
                // diagnosis.
                exception= e
                withContext(Dispatchers.Main) {
                    sb.append("诊断异常:" + e.message)
                    sb.append('\n')
                    callback.onResult(sb.toString(), null)
                }
                e.printStackTrace()

            } finally {
                if (exception == null) {
                    // Only a run that finished without an exception is logged, and it is logged
                    // before the callback fires.
                    NetworkHealthChecker.reportActiveLog("NetworkDetect", "diagnose", sb.toString())
                    withContext(Dispatchers.Main) {
                        callback.onResult(sb.toString(), diagnosis.diagnose())
                    }
                }
            }
        }
    }

    interface DiagnoseCallback {
        fun onResult(result: String, diagnosis: String?)
    }

    fun cancel() {
        job?.cancel()
    }

    companion object {

    }
}
