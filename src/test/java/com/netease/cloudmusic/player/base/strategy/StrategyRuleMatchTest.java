/*
 * Exercises strategy matching with input maps that hold a single RuleType entry. The first test
 * builds a P2PStrategyDetail whose only entry, "liked", turns the switch off under a LikeSongRule.
 * A liked input therefore yields switch false with the detail's id, and a non-liked input yields
 * switch true. The second test feeds JankNumRule a WaitNumParam callback that records the limit it
 * is asked for and returns a count, checking the range bound and the mismatch cases.
 */
package com.netease.cloudmusic.player.base.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.cloudmusic.player.base.strategy.constant.RuleType;
import com.netease.cloudmusic.player.base.strategy.output.P2PStrategy;
import com.netease.cloudmusic.player.base.strategy.param.LikeRule;
import com.netease.cloudmusic.player.base.strategy.param.WaitNumParam;
import com.netease.cloudmusic.player.base.strategy.rule.JankNumRule;
import com.netease.cloudmusic.player.base.strategy.rule.LikeSongRule;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StrategyRuleMatchTest {

    /**
     * An immutable map with exactly one entry, so each rule sees only the input the test names.
     */
    private static Map<RuleType, RuleCondition<?>> inputs(RuleType type, RuleCondition<?> condition) {
        return Collections.singletonMap(type, condition);
    }

    @Test
    public void p2pSwitchFollowsTheFirstEntryWhoseRulesMatch() {
        List<StrategyRule> likedOnly = Collections.singletonList(new LikeSongRule(1));
        // The four trailing arguments are left null; only the ruled-switch list matters here.
        P2PStrategyDetail detail = new P2PStrategyDetail("s1",
                Collections.singletonList(new RuledSwitch("liked", false, likedOnly)),
                null, null, null, null);

        P2PStrategy liked = detail.calc(inputs(RuleType.LIKE, new LikeRule(true)));
        assertFalse(liked.getSwitch().getSwitch());
        assertEquals("s1", liked.getId());

        // With no entry matching, the result's switch is true rather than the entry's false.
        P2PStrategy notLiked = detail.calc(inputs(RuleType.LIKE, new LikeRule(false)));
        assertTrue(notLiked.getSwitch().getSwitch());
    }

    @Test
    public void rangeRuleEvaluatesItsLimitAndExcludesTheEnd() {
        JankNumRule rule = new JankNumRule(2, 5, 10);
        long[] askedLimit = new long[1];
        // One-element arrays let the lambda write the asked limit and the test change the count
        // between calls.
        long[] count = {4};
        WaitNumParam param = new WaitNumParam(limit -> {
            askedLimit[0] = limit;
            return count[0];
        });

        assertTrue(rule.match(inputs(RuleType.JANK_NUM, param)));
        // The callback was called with the rule's third constructor value, 10.
        assertEquals(10, askedLimit[0]);
        count[0] = 5;
        // Count 4 matches and count 5 does not, so 5 acts as an exclusive upper bound.
        assertFalse(rule.match(inputs(RuleType.JANK_NUM, param)));
        // No input under the rule's name, or one of another class, never matches.
        assertFalse(rule.match(inputs(RuleType.LIKE, param)));
        assertFalse(rule.match(inputs(RuleType.JANK_NUM, new LikeRule(true))));
    }
}
