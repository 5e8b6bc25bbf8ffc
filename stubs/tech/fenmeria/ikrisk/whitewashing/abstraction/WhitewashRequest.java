package tech.fenmeria.ikrisk.whitewashing.abstraction;

/**
 * Stand-in for the risk-control SDK's whitewash request (see IKRisk).
 */
public class WhitewashRequest {
}
