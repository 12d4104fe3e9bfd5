/*
 * Adds nothing to CommonParser and only gives this reply its own parse type.
 */
package gr.callavex.next.network.parser.push;

import gr.callavex.next.network.parser.common.CommonParser;

public class PushNotificationAzureUpdateOrInsertParser extends CommonParser {
}
