package com.caldefen.xchfs.bean

/** Engineer information with the evaluations users left for the engineer. */
class EngineerBean(val data: DataDean?) {

    class DataDean(val switch: SwitchDean?) {

        class SwitchDean(val engineer: EngineerDean?) {

            class EngineerDean(val evaluate_user: List<EvaluateUserDean>?) {

                class EvaluateUserDean(
                    val mobile: String,
                    val date: String,
                    val content: String
                )
            }
        }
    }
}
