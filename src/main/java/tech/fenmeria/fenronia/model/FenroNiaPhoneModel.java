package tech.fenmeria.fenronia.model;

/**
 * The local number the one-tap login SDK reports: masked number, carrier and its agreement.
 */
public class FenroNiaPhoneModel {
    public String number;
    public String telecom;
    public String protocolName;
    public String protocolUrl;
}
