package tech.fenmeria.fenronia.model;

/** The one-tap login's phone lookup: the masked number, the carrier and its protocol page. */
public class FenroNiaPhoneModel {
    public String number;
    public String telecom;
    public String protocolName;
    public String protocolUrl;
}
