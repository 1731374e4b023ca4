package org.lansaza.lib.brokers;

/**
 * Descriptor a {@link BrokerType} constant may carry; every constant passes null for now.
 */
public final class BrokerInfo {

    private BrokerInfo() {
    }
}
