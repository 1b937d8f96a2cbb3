package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

import java.util.ArrayList;
import java.util.random.RandomGenerator;
import java.util.random.RandomGeneratorFactory;

/**
 * Creates the model's random number streams and keeps them in step: each stream is a seeded
 * jumpable generator (the JDK's Xoshiro256PlusPlus) whose replication r starts r jumps of 2^128
 * draws ahead of its seed, so replications never overlap; antithetic streams return 1 - u.
 */
public class RandomNumberStreamManager {
	/**
	 * Keeps every created stream so reset, skip and setAntithetic reach it; nothing in this class
	 * removes one.
	 */
	private ArrayList streams = new ArrayList();

	/**
	 * Creates a stream for the seed, positioned at the start of the replication.
	 * @param seed the stream's seed
	 * @param replication the zero-based replication
	 * @param antithetic true to draw 1 - u instead of u
	 * @return the new stream
	 */
	public INumberStream create(long seed, long replication, boolean antithetic) {
		// No range check here: a negative replication makes no jumps and starts at the seed, like
		// replication 0.
		Stream stream = new Stream(seed, replication, antithetic);
		streams.add(stream);
		return stream;
	}

	/** Moves every stream back to the start of its replication. */
	public void reset() {
		for (int i = 0; i < streams.size(); i++) {
			((Stream) streams.get(i)).restart();
		}
	}

	/**
	 * Positions every stream at the start of the given replication.
	 * @throws OutOfBoundsException if the replication is negative
	 */
	public void skip(int replication) throws OutOfBoundsException {
		if (replication < 0) {
			throw new OutOfBoundsException("The replication must not be negative: " + replication);
		}
		for (int i = 0; i < streams.size(); i++) {
			Stream stream = (Stream) streams.get(i);
			// Overwrites each stream's own replication, so all streams land on the same one.
			stream.replication = replication;
			stream.restart();
		}
	}

	/** Sets whether every stream draws antithetic numbers. */
	public void setAntithetic(boolean antithetic) {
		// Takes effect from the next draw without moving the stream.
		for (int i = 0; i < streams.size(); i++) {
			((Stream) streams.get(i)).antithetic = antithetic;
		}
	}

	private static class Stream implements INumberStream {
		private final long seed;
		private long replication;
		private boolean antithetic;
		private RandomGenerator generator;

		Stream(long seed, long replication, boolean antithetic) {
			this.seed = seed;
			this.replication = replication;
			this.antithetic = antithetic;
			restart();
		}

		void restart() {
			// Builds a new generator each time, so a restart replays the same sequence for the
			// same seed and replication.
			RandomGenerator.JumpableGenerator g = (RandomGenerator.JumpableGenerator)
					RandomGeneratorFactory.of("Xoshiro256PlusPlus").create(seed);
			// Cost grows linearly with the replication. Example: replication 3 makes 3 jumps and
			// starts 3 * 2^128 draws past the seed.
			for (long i = 0; i < replication; i++) {
				g.jump();
			}
			generator = g;
		}

		@Override
		public double next() {
			double u = generator.nextDouble();
			// 1 - u lies in (0, 1]; u = 0 is so rare that mapping it back into range is enough.
			return antithetic ? (u == 0 ? 0 : 1 - u) : u;
		}
	}
}
