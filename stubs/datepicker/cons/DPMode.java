// Stand-in for AigeStudio DatePicker DPMode (cn.aigestudio.datepicker, repackaged; not served by any registry).
package datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
