/*
 * Rotates ads among registered providers by weighted random choice, keeping a current provider and
 * a preloaded next one. init() must follow every addProvider() call, because it runs each
 * provider's init and makes the first picks. update() runs the countdown that gates rotate() and
 * fetches weights through the HighscoreClient. save and load persist the weights by provider
 * index.
 */
package com.norsalix.ads;

import com.norsalix.Utils;
import com.norsalix.network.HighscoreClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AdManager {
	public ArrayList<AdProvider> providers = new ArrayList<AdProvider>();
	AdProvider current = null;
	AdProvider next = null;
	/**
	 * Counted in update() calls: rotate() first acts after 120 calls, then every interval (18000)
	 * calls.
	 */
	public int countdown = 2 * 60;
	public int interval = 5 * 60 * 60;
	boolean awaitingFrequencies = true;
    HighscoreClient client;
	
	public AdManager(HighscoreClient client) {
		this.client = client;
	}
	
	public void init() {
		for (AdProvider provider: providers) {
			provider.init();
		}
		current = pickRandom();
		next = pickDifferent(current);
		preload(current);
		preload(next);
	}
	
	void preload(AdProvider provider) {
		if (provider != null) {
			provider.load();
		}
	}

	/**
	 * Returns null when all five loop draws hit provider, which always happens when it is the only
	 * provider with nonzero weight.
	 */
	AdProvider pickDifferent(AdProvider provider) {
		AdProvider next = pickRandom();
		for (int i=0;i<5;i++) {
			next = pickRandom();
			if (next != provider) return next;
		}
		return next == provider ? null : next;
	}
	
	public void addProvider(AdProvider provider) {
		providers.add(provider);
	}
	
	/**
	 * If current refuses to show, next gets one show attempt, and both are then re-picked and
	 * preloaded.
	 */
	public void rotate() {
		if (current == null) return;
        if (countdown > 0) return;
		countdown = interval;
        if (current.show()) {
            current = next != null ? next : pickRandom();
            next = pickDifferent(current);
            preload(next);
        } else {
            if (next != null) {
                next.show();
            }
            current = pickRandom();
            next = pickDifferent(current);
            preload(current);
            preload(next);
        }
	}
	
	/**
	 * Weights 3, 1, 0 give max 4, so num 0 to 2 picks the first provider and 3 picks the second; a
	 * zero weight is never picked. A sum of zero or less, as with no providers, yields null.
	 */
	AdProvider pickRandom() {
		int acc = 0;
		int max = 0;
		for (AdProvider p: providers) {
			max = p.weight + max;
		}
		if (max <= 0) return null;
		int num = Utils.random.nextInt(max);
		for (AdProvider p: providers) {
			acc += p.weight;
			if (num < acc) return p;
		}
		return null;
	}
	
	/**
	 * Matches by list index: surplus providers keep their weights and surplus frequencies are
	 * ignored.
	 */
	public void applyFrequencies() {
		int len = Math.min(providers.size(), client.adFrequencies.length);
		for (int i=0;i<len;i++) {
			providers.get(i).weight = client.adFrequencies[i];
		}
	}

	public void update() {
		if (countdown > 0) {
            // Fires one call before countdown reaches zero, so the next rotate() uses the latest
            // frequencies.
            if (countdown == 1) {
                applyFrequencies();
            }
			countdown--;
        }
        if (awaitingFrequencies) {
			if (client.state == HighscoreClient.ConnectionState.LOGGED_IN) {
				System.out.println("AdManager: first, logged_in");
				if (client.requestAdFrequencies()) {
					System.out.println("AdManager: first, logged_in, get_ad_frequencies");
					awaitingFrequencies = false;
				}
			}
		}
	}
	
	public void save(DataOutputStream stream) throws IOException {
		stream.writeInt(providers.size());
		for (AdProvider p: providers) {
			stream.writeInt(p.weight);
		}
	}

	public void load(DataInputStream stream) throws Exception {
		int len = stream.readInt();
		for (int i=0;i<len;i++) {
			int weight = stream.readInt();
			if (i < providers.size()) providers.get(i).weight = weight;
		}
	}

}
