/*
 * Chooses the command to run after another finishes, based on the previous command's type, the
 * shared State and the result map that command reported. After a custom spot comes the held
 * command if one is set, otherwise AdsAm3gCommand, a regular interstitial or an auction. After an
 * auction comes AdsAm3gCommand or an interstitial command over the winning ad units, and after an
 * auction interstitial comes AdsAm3gCommand. After ADS_AM3G or REGULAR_INTERSTITIAL nothing
 * follows, and createNext throws.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.ads.config.inter.AuctionAd;
import com.ads.config.inter.InterConfigSettings;
import com.brivirel.ads.advertiser.interhelper2.processing.State;

import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class DefaultCommandExecutor implements CommandFactory {

    /**
     * Supplies the regular interstitial key plus the auction timeout and the auction type.
     */
    private InterConfigSettings config;
    /**
     * Used only for auction type 3, to pick a random ad unit.
     */
    private Random random;

    public DefaultCommandExecutor(InterConfigSettings config) {
        this.config = config;
        random = new Random();
    }

    @Override
    public Command createNext(State context, Command previous, Map<String, Object> params) {
        Command nextCommand;
        switch (previous.getType()) {
            case CUSTOM_SPOT:
                nextCommand = resolveCommand(context, params);
                break;
            case AUCTION:
                nextCommand = resolveAuction(context, params);
                break;
            case ADS_AM3G:
                nextCommand = rejectAdsAm3g();
                break;
            case AUCTION_INTERSTITIAL:
                nextCommand = createFallbackCommand();
                break;
            case REGULAR_INTERSTITIAL:
                nextCommand = failRegularInterstitial();
                break;
            default:
                throw new IllegalArgumentException("unknown command type");
        }
        return nextCommand;
    }

    private Command resolveCommand(State state, Map<String, Object> params) {
        Command nextCommand;
        Command previousCommand = state.getHeldCommand();
        if (previousCommand != null) {
            // a held command runs once and is then released
            nextCommand = previousCommand;
            state.setHeldCommand(null);
        } else {
            // CustomSpotCommand's listener puts this key in the map; if it is absent, toString
            // throws NullPointerException.
            String event = params.get("param.event_name").toString();
            // For example, a premium user on an allowed event gets AdsAm3gCommand, as does any
            // user on an event that State does not allow.
            if (state.isPremium() || !state.isAllowedForEvent(event)) {
                nextCommand = createNoopCommand();
            } else {
                // Once the ads message has been shown, the auction is skipped and the configured
                // key is loaded as a regular interstitial.
                nextCommand =
                        state.isAdsMessageShown()
                                ? createRegularInterstitialCommand(state)
                                : createAuctionCommand(state);
            }
        }
        return nextCommand;
    }

    private Command resolveAuction(State state, Map<String, Object> params) {
        Command nextCommand;
        AuctionCommand.Winner winner = (AuctionCommand.Winner) params.get("param.winner");
        if (winner == AuctionCommand.Winner.ADS_AM3G) {
            nextCommand = createNoopCommand();
        } else if (winner == AuctionCommand.Winner.INTERSTITIAL) {
            // A value under this key that is not a LinkedList throws ClassCastException here.
            LinkedList<AuctionAd> list =
                    (LinkedList<AuctionAd>) params.get("param.ad_units");
            nextCommand = createInterstitialCommand(state, list);
        } else {
            // A missing winner also lands here, since null matches neither branch.
            throw new IllegalStateException("unknown auction winner");
        }
        return nextCommand;
    }

    private Command failRegularInterstitial() {
        throw new UnsupportedOperationException("nothing to execute after RegularInterstitialCommand");
    }

    private Command rejectAdsAm3g() {
        throw new UnsupportedOperationException("nothing to execute after AdsAM3gCommand");
    }

    private Command createFallbackCommand() {
        return createNoopCommand();
    }

    public Command createRegularInterstitialCommand(State state) {
        return new RegularInterstitialCommand(state, 0L, config.getKey());
    }

    public Command createNoopCommand() {
        return new AdsAm3gCommand();
    }

    public Command createAuctionCommand(State state) {
        return new AuctionCommand(state);
    }

    public Command createInterstitialCommand(State state, LinkedList<AuctionAd> list) {
        // One ad unit gives a SingleInterstitialCommand whatever the auction type; an empty list
        // reaches the switch, where types 3, 4 and the default throw on it.
        if (list.size() == 1) {
            return new SingleInterstitialCommand(
                    state, config.getAuctionInterTimeout(), list.get(0));
        }

        // the configured auction type decides how several ad units are used
        switch (config.getAuctionType()) {
            case 1:
                return new SequentialInterstitialCommand(
                        state, config.getAuctionInterTimeout(), list);

            case 2:
                return new ChainedInterstitialCommand(
                        state, config.getAuctionInterTimeout(), list);

            // For example, with three units nextInt(3) returns 0, 1 or 2, so each unit is equally
            // likely.
            case 3:
                return new SingleInterstitialCommand(
                        state,
                        config.getAuctionInterTimeout(),
                        list.get(random.nextInt(list.size())));

            case 4:
                return new SingleInterstitialCommand(
                        state, config.getAuctionInterTimeout(), list.getFirst());

            // Any other type, such as 0 or 5, takes the last unit.
            default:
                return new SingleInterstitialCommand(
                        state, config.getAuctionInterTimeout(), list.getLast());
        }
    }
}
