package com.ixlato.flu.otto;

public class SymptomCheckedEvent {

    private boolean checked;
    private String symptom;

    /**
     * symptom is the tag of the checkbox that changed.
     */
    public SymptomCheckedEvent(boolean checked, String symptom) {
        this.checked = checked;
        this.symptom = symptom;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getSymptom() {
        return symptom;
    }
}
