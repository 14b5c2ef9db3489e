package com.caldefen.xchfs.bean

/** Engineer information with the evaluations users left for the engineer. */
class EngineerBean(val data: DataBean?) {

    class DataBean(val switch: SwitchBean?) {

        class SwitchBean(val engineer: EngineerBean?) {

            class EngineerBean(val evaluate_user: List<EvaluateUserBean>?) {

                class EvaluateUserBean(
                    val mobile: String,
                    val date: String,
                    val content: String
                )
            }
        }
    }
}
