/*
 * Stand-in for the native audio engine (PlayerNative64 / the Gotcha engine) that
 * model/PlayerNative.java loads with System.loadLibrary and that the SWIG layer
 * model.playernative.gotcha (GotchaJNI) calls. The real engine is not available; this library
 * implements only the native members the Java code calls, from what the callers expect.
 *
 * It keeps real state but makes no sound: per deck the loaded file, its length read from the
 * file's own header (WAV, AIFF, FLAC, MP3, Ogg Vorbis/Opus), a position that advances with the
 * wall clock times the pitch/tempo factor and holds at the end until the program stops it (or
 * wraps in a loop), the mixer and effect values (read back as set), sampler slots, master values,
 * one stand-in output device, analysis of uncompressed WAV files (silence, loudness, BPM and
 * beats, which it also hands to the beat tracking), and a mix recording that writes silence of the
 * recorded duration as WAV or MP3 to the chosen file, or sends it to a Shoutcast/Icecast server.
 *
 * Every licence call refuses: SetJava answers no edition (0), TKFU/SKFU fail (0), ISFA answers
 * false for every feature and GD has no licence properties. The demo/kill callbacks whose names
 * DDN/DFN hand over are never called.
 *
 * Return codes follow the callers: 1 = success, -3 = file missing, -24 = sample slot empty,
 * -1 = any other failure.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <math.h>
#include <stddef.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define OK 1L
#define ERR -1L
#define ERR_MISSING -3L
#define ERR_SLOT_EMPTY -24L

#define MAX_DECKS 16
#define MAX_SLOTS 64
#define MAX_FILES 256
#define MAX_GROUPS 64
#define MAX_GROUP_PLAYERS 16
#define MAX_MASTER_EQ 31

/* Mixdown format ids; they must equal the constants in model/playernative/gotcha/Gotcha.java. */
#define FORMAT_NO_BITRATE 1
#define FORMAT_BITRATE 2
#define FORMAT_STREAMING 3
#define MODE_DEFAULT 0
#define MODE_SERVER 1

/* Enum codes of GPositionGranularity (declaration order, see the getters at the end). */
#define GRAN_MICROSECONDS 0
#define GRAN_MILLISECONDS 1
#define GRAN_SAMPLES 2

/* Codes of GResult used here (declaration order). */
#define GRESULT_OK 0

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ------------------------------------------------------------------ media files */

typedef struct {
	int known;            /* length could be read from the header */
	long long length_ms;
	int sample_rate;
	int channels;
	int bits;             /* PCM only */
	int pcm;              /* 1 for integer PCM WAV, the only data the analysis reads */
	long long data_offset;
	long long data_size;
} media_info;

static uint32_t le32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24); }
static uint16_t le16(const unsigned char *p) { return (uint16_t) (p[0] | (p[1] << 8)); }
static uint32_t be32(const unsigned char *p) { return ((uint32_t) p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]; }
static uint16_t be16(const unsigned char *p) { return (uint16_t) ((p[0] << 8) | p[1]); }
static uint64_t le64(const unsigned char *p) { return (uint64_t) le32(p) | ((uint64_t) le32(p + 4) << 32); }

static int parse_wav(const unsigned char *d, size_t n, media_info *mi) {
	size_t pos = 12;
	int have_fmt = 0, fmt_tag = 0, block_align = 0;
	if (n < 12 || memcmp(d, "RIFF", 4) || memcmp(d + 8, "WAVE", 4))
		return 0;
	while (pos + 8 <= n) {
		uint32_t size = le32(d + pos + 4);
		if (!memcmp(d + pos, "fmt ", 4) && pos + 8 + 16 <= n) {
			fmt_tag = le16(d + pos + 8);
			mi->channels = le16(d + pos + 10);
			mi->sample_rate = (int) le32(d + pos + 12);
			block_align = le16(d + pos + 20);
			mi->bits = le16(d + pos + 22);
			if (fmt_tag == 0xFFFE && size >= 40 && pos + 8 + 26 <= n)
				fmt_tag = le16(d + pos + 8 + 24); /* WAVE_FORMAT_EXTENSIBLE sub-format */
			have_fmt = 1;
		} else if (!memcmp(d + pos, "data", 4)) {
			long long avail = (long long) n - (long long) (pos + 8);
			mi->data_offset = (long long) pos + 8;
			mi->data_size = (size == 0xFFFFFFFFu || (long long) size > avail) ? avail : (long long) size;
			if (!have_fmt || block_align <= 0 || mi->sample_rate <= 0)
				return 0;
			mi->length_ms = (mi->data_size / block_align) * 1000LL / mi->sample_rate;
			mi->known = 1;
			mi->pcm = (fmt_tag == 1 && (mi->bits == 8 || mi->bits == 16 || mi->bits == 24 || mi->bits == 32));
			return 1;
		}
		pos += 8 + size + (size & 1);
	}
	return 0;
}

static int parse_aiff(const unsigned char *d, size_t n, media_info *mi) {
	size_t pos = 12;
	if (n < 12 || memcmp(d, "FORM", 4) || (memcmp(d + 8, "AIFF", 4) && memcmp(d + 8, "AIFC", 4)))
		return 0;
	while (pos + 8 <= n) {
		uint32_t size = be32(d + pos + 4);
		if (!memcmp(d + pos, "COMM", 4) && pos + 8 + 18 <= n) {
			const unsigned char *c = d + pos + 8;
			uint32_t frames = be32(c + 2);
			int exponent = ((c[8] & 0x7f) << 8) | c[9];
			uint64_t mantissa = ((uint64_t) be32(c + 10) << 32) | be32(c + 14);
			double rate = ldexp((double) mantissa, exponent - 16383 - 63);
			if (rate < 1.0)
				return 0;
			mi->channels = be16(c);
			mi->sample_rate = (int) rate;
			mi->length_ms = (long long) (frames * 1000.0 / rate);
			mi->known = 1;
			return 1;
		}
		pos += 8 + size + (size & 1);
	}
	return 0;
}

static int parse_flac(const unsigned char *d, size_t n, media_info *mi) {
	if (n < 8 + 34 || memcmp(d, "fLaC", 4) || (d[4] & 0x7f) != 0)
		return 0;
	{
		const unsigned char *s = d + 8;
		int rate = (s[10] << 12) | (s[11] << 4) | (s[12] >> 4);
		uint64_t total = ((uint64_t) (s[13] & 0x0f) << 32) | be32(s + 14);
		if (rate <= 0 || total == 0)
			return 0;
		mi->sample_rate = rate;
		mi->channels = ((s[12] >> 1) & 7) + 1;
		mi->length_ms = (long long) (total * 1000 / (uint64_t) rate);
		mi->known = 1;
	}
	return 1;
}

static int parse_ogg(const unsigned char *d, size_t n, media_info *mi) {
	long long rate = 0, preskip = 0;
	size_t i;
	if (n < 28 + 19 || memcmp(d, "OggS", 4))
		return 0;
	if (!memcmp(d + 28, "\001vorbis", 7) && n >= 28 + 16)
		rate = le32(d + 28 + 12);
	else if (!memcmp(d + 28, "OpusHead", 8)) {
		rate = 48000; /* Opus granule positions always count 48 kHz samples */
		preskip = le16(d + 28 + 10);
	}
	if (rate <= 0)
		return 0;
	for (i = n - 27; i > 0; i--) {
		if (d[i] == 'O' && !memcmp(d + i, "OggS", 4)) {
			long long granule = (long long) le64(d + i + 6);
			if (granule <= 0)
				return 0;
			mi->sample_rate = (int) rate;
			mi->length_ms = (granule - preskip) * 1000 / rate;
			mi->known = 1;
			return 1;
		}
	}
	return 0;
}

static const int mp3_bitrates[2][3][16] = {
	{ /* MPEG-1 layers I, II, III */
		{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448, 0},
		{0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 0},
		{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}},
	{ /* MPEG-2/2.5 */
		{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256, 0},
		{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0},
		{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}}};
static const int mp3_rates[3] = {44100, 48000, 32000};

/* Reads one MPEG audio frame header; returns the frame length in bytes or 0. */
static int mp3_frame(const unsigned char *h, int *rate, int *samples, int *channels) {
	int version, layer, br, sr, pad, mpeg1, kbps;
	if (h[0] != 0xFF || (h[1] & 0xE0) != 0xE0)
		return 0;
	version = (h[1] >> 3) & 3; /* 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5 */
	layer = 4 - ((h[1] >> 1) & 3);
	br = h[2] >> 4;
	sr = (h[2] >> 2) & 3;
	pad = (h[2] >> 1) & 1;
	if (version == 1 || layer == 4 || br == 0 || br == 15 || sr == 3)
		return 0;
	mpeg1 = (version == 3);
	kbps = mp3_bitrates[mpeg1 ? 0 : 1][layer - 1][br];
	*rate = mp3_rates[sr] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
	*channels = ((h[3] >> 6) == 3) ? 1 : 2;
	if (layer == 1) {
		*samples = 384;
		return (12 * kbps * 1000 / *rate + pad) * 4;
	}
	*samples = (layer == 3 && !mpeg1) ? 576 : 1152;
	return ((layer == 3 && !mpeg1) ? 72 : 144) * kbps * 1000 / *rate + pad;
}

static int parse_mp3(const unsigned char *d, size_t n, media_info *mi) {
	size_t pos = 0, first = 0;
	long long total_samples = 0;
	int rate = 0, samples = 0, channels = 0, len, frames = 0;
	if (n >= 10 && !memcmp(d, "ID3", 3))
		pos = 10 + (((d[6] & 0x7f) << 21) | ((d[7] & 0x7f) << 14) | ((d[8] & 0x7f) << 7) | (d[9] & 0x7f)) + ((d[5] & 0x10) ? 10 : 0);
	/* find the first frame whose successor also starts with a sync word */
	for (; pos + 4 <= n; pos++) {
		int r2, s2, c2;
		if ((len = mp3_frame(d + pos, &rate, &samples, &channels)) > 0
				&& (pos + len + 4 > n || mp3_frame(d + pos + len, &r2, &s2, &c2) > 0))
			break;
	}
	if (pos + 4 > n)
		return 0;
	first = pos;
	/* a Xing/Info or VBRI header in the first frame gives the frame count directly */
	{
		size_t i;
		for (i = first + 4; i < first + 64 && i + 12 <= n; i++) {
			if ((!memcmp(d + i, "Xing", 4) || !memcmp(d + i, "Info", 4)) && (be32(d + i + 4) & 1)) {
				total_samples = (long long) be32(d + i + 8) * samples;
				break;
			}
		}
		if (!total_samples && first + 36 + 18 <= n && !memcmp(d + first + 36, "VBRI", 4))
			total_samples = (long long) be32(d + first + 36 + 14) * samples;
	}
	if (!total_samples) {
		while (pos + 4 <= n) {
			int r, s, c;
			if ((len = mp3_frame(d + pos, &r, &s, &c)) <= 0)
				break;
			total_samples += s;
			frames++;
			pos += len;
		}
	}
	if (rate <= 0 || total_samples <= 0)
		return 0;
	mi->sample_rate = rate;
	mi->channels = channels;
	mi->length_ms = total_samples * 1000 / rate;
	mi->known = 1;
	return 1;
}

/* Maps a file read-only; returns NULL for an empty or unreadable file. */
static unsigned char *map_file(const char *path, size_t *size) {
	struct stat st;
	void *m;
	int fd = open(path, O_RDONLY);
	if (fd < 0)
		return NULL;
	if (fstat(fd, &st) != 0 || !S_ISREG(st.st_mode) || st.st_size == 0) {
		close(fd);
		return NULL;
	}
	m = mmap(NULL, (size_t) st.st_size, PROT_READ, MAP_PRIVATE, fd, 0);
	close(fd);
	if (m == MAP_FAILED)
		return NULL;
	*size = (size_t) st.st_size;
	return m;
}

/* Reads what the header says. Returns 0 if the file is missing, 1 otherwise (known=0 when the
 * format is not one the stand-in can read). */
static int read_media_info(const char *path, media_info *mi) {
	size_t n = 0;
	unsigned char *d;
	struct stat st;
	memset(mi, 0, sizeof(*mi));
	if (stat(path, &st) != 0 || !S_ISREG(st.st_mode))
		return 0;
	if ((d = map_file(path, &n)) == NULL)
		return 1;
	if (!parse_wav(d, n, mi) && !parse_aiff(d, n, mi) && !parse_flac(d, n, mi) && !parse_ogg(d, n, mi))
		parse_mp3(d, n, mi);
	munmap(d, n);
	return 1;
}

/* ------------------------------------------------------------------ PCM analysis (WAV) */

typedef struct {
	unsigned char *map;
	size_t map_size;
	const unsigned char *data;
	long long frames;
	int channels, bytes, rate;
} pcm_file;

static int pcm_open(const char *path, pcm_file *p) {
	media_info mi;
	memset(p, 0, sizeof(*p));
	if (!read_media_info(path, &mi) || !mi.pcm || mi.channels <= 0)
		return 0;
	if ((p->map = map_file(path, &p->map_size)) == NULL)
		return 0;
	p->data = p->map + mi.data_offset;
	p->channels = mi.channels;
	p->bytes = mi.bits / 8;
	p->rate = mi.sample_rate;
	p->frames = mi.data_size / (p->bytes * p->channels);
	return 1;
}

static void pcm_close(pcm_file *p) {
	if (p->map)
		munmap(p->map, p->map_size);
	p->map = NULL;
}

/* One sample of a frame and channel, in -1..1. */
static double pcm_sample(const pcm_file *p, long long frame, int channel) {
	const unsigned char *s = p->data + (frame * p->channels + channel) * p->bytes;
	switch (p->bytes) {
	case 1: return (s[0] - 128) / 128.0;
	case 2: return (int16_t) le16(s) / 32768.0;
	case 3: return ((int32_t) ((uint32_t) s[0] << 8 | (uint32_t) s[1] << 16 | (uint32_t) s[2] << 24) >> 8) / 8388608.0;
	default: return (int32_t) le32(s) / 2147483648.0;
	}
}

/* Sample of one frame, channels mixed to mono. */
static double pcm_mono(const pcm_file *p, long long frame) {
	double sum = 0;
	int c;
	for (c = 0; c < p->channels; c++)
		sum += pcm_sample(p, frame, c);
	return sum / p->channels;
}

/* First and last millisecond whose 10 ms block peaks above the threshold (dBFS). */
static int pcm_silence(const pcm_file *p, float threshold_db, int *start_ms, int *end_ms) {
	long long block = p->rate / 100, f, b;
	double limit = pow(10.0, threshold_db / 20.0);
	*start_ms = -1;
	*end_ms = -1;
	if (block <= 0)
		return 0;
	for (b = 0; b * block < p->frames; b++) {
		double peak = 0;
		for (f = b * block; f < (b + 1) * block && f < p->frames; f++)
			peak = fmax(peak, fabs(pcm_mono(p, f)));
		if (peak > limit) {
			if (*start_ms < 0)
				*start_ms = (int) (b * 10);
			*end_ms = (int) (f * 1000 / p->rate);
		}
	}
	return 1;
}

static int cmp_double(const void *a, const void *b) {
	double x = *(const double *) a, y = *(const double *) b;
	return x < y ? -1 : x > y;
}

/* Loudness normalisation gain in dB: the 95th percentile of 50 ms RMS levels, brought to
 * -20 dBFS (the reference level ReplayGain's 89 dB SPL corresponds to). */
static int pcm_replay_gain(const pcm_file *p, float *gain_db) {
	long long block = p->rate / 20, nblocks = p->frames / (block > 0 ? block : 1), b, f;
	double *levels;
	if (block <= 0 || nblocks <= 0 || (levels = malloc(sizeof(double) * nblocks)) == NULL)
		return 0;
	for (b = 0; b < nblocks; b++) {
		double sum = 0;
		for (f = b * block; f < (b + 1) * block; f++) {
			double v = pcm_mono(p, f);
			sum += v * v;
		}
		levels[b] = 10.0 * log10(sum / block + 1e-12);
	}
	qsort(levels, nblocks, sizeof(double), cmp_double);
	*gain_db = (float) (-20.0 - levels[(long long) (nblocks * 0.95)]);
	free(levels);
	return 1;
}

static float beat_min_bpm = 60.0f, beat_max_bpm = 200.0f;

/* Tempo from the autocorrelation of the onset envelope (5 ms hops, at most 120 s analysed). */
static int pcm_bpm(const pcm_file *p, float min_bpm, float max_bpm, float *bpm) {
	long long hop = p->rate / 200, nhops, h, f, lag, best_lag = 0;
	long long min_lag, max_lag;
	double *env, *onset, best = 0, prev_energy = 0;
	if (hop <= 0)
		return 0;
	nhops = p->frames / hop;
	if (nhops > 200 * 120)
		nhops = 200 * 120;
	min_lag = (long long) (200 * 60 / max_bpm);
	max_lag = (long long) (200 * 60 / min_bpm) + 1;
	if (nhops < max_lag * 4)
		return 0;
	env = calloc(nhops, sizeof(double));
	onset = calloc(nhops, sizeof(double));
	if (!env || !onset) {
		free(env);
		free(onset);
		return 0;
	}
	for (h = 0; h < nhops; h++) {
		double e = 0;
		for (f = h * hop; f < (h + 1) * hop; f++) {
			double v = pcm_mono(p, f);
			e += v * v;
		}
		env[h] = log(1e-9 + e);
		onset[h] = (h > 0 && env[h] > prev_energy) ? env[h] - prev_energy : 0;
		prev_energy = env[h];
	}
	for (lag = min_lag; lag <= max_lag; lag++) {
		double acc = 0;
		for (h = lag; h < nhops; h++)
			acc += onset[h] * onset[h - lag];
		env[lag] = acc / (nhops - lag);
		if (env[lag] > best) {
			best = env[lag];
			best_lag = lag;
		}
	}
	if (best_lag == 0 || best <= 0) {
		free(env);
		free(onset);
		return 0;
	}
	{
		/* parabolic interpolation around the peak */
		double l = best_lag, y0, y1 = env[best_lag], y2, shift = 0;
		if (best_lag > min_lag && best_lag < max_lag) {
			y0 = env[best_lag - 1];
			y2 = env[best_lag + 1];
			if (y0 - 2 * y1 + y2 != 0)
				shift = 0.5 * (y0 - y2) / (y0 - 2 * y1 + y2);
		}
		*bpm = (float) (200.0 * 60.0 / (l + shift));
	}
	free(env);
	free(onset);
	return 1;
}

/* Beats at the tempo pcm_bpm found, in ms: the phase at which the onset envelope (5 ms hops)
 * sums highest over the whole file, then each beat moved onto the strongest onset within an
 * eighth of a beat of where the one before predicts it, when that onset is at least a quarter as
 * strong as the average beat (there at the frame its sound starts). Returns the number of beats (*ms is malloc'ed), the first beat's
 * position and the beat interval in seconds; 0 when there are none. */
static int pcm_beats(const pcm_file *p, float bpm, double **ms, double *phase_s, double *interval_s) {
	long long hop = p->rate / 200, nhops, h, f, i;
	/* the file starts from silence, so a beat on its first frame is an onset too */
	double period = 200.0 * 60.0 / bpm, prev = log(1e-9), best = -1, x, pos, strength;
	double *onset;
	int n = 0, count, cap, phase = 0, ph;
	*ms = NULL;
	if (hop <= 0 || bpm <= 0 || (nhops = p->frames / hop) < period)
		return 0;
	if ((onset = calloc(nhops, sizeof(double))) == NULL)
		return 0;
	for (h = 0; h < nhops; h++) {
		double e = 0, env;
		for (f = h * hop; f < (h + 1) * hop; f++) {
			double v = pcm_mono(p, f);
			e += v * v;
		}
		env = log(1e-9 + e);
		onset[h] = env > prev ? env - prev : 0;
		prev = env;
	}
	for (ph = 0; ph < (int) period; ph++) {
		double acc = 0;
		for (x = ph; x < nhops; x += period)
			acc += onset[(long long) x];
		if (acc > best) {
			best = acc;
			phase = ph;
		}
	}
	count = (int) ((nhops - phase) / period) + 1;
	strength = best / count / 4;
	cap = count + 2;
	if ((*ms = malloc(sizeof(double) * cap)) == NULL) {
		free(onset);
		return 0;
	}
	for (pos = phase; pos < nhops && n < cap; pos += period) {
		long long c = (long long) (pos + 0.5), w = (long long) (period / 8), at = c;
		double peak = 0;
		for (i = c - w < 0 ? 0 : c - w; i <= c + w && i < nhops; i++) {
			if (onset[i] > peak) {
				peak = onset[i];
				at = i;
			}
		}
		if (peak >= strength && peak > 0) {
			/* the beat is where the onset's sound starts: the first frame of that hop and the one
			 * before it that reaches half their loudest frame, so that beats are frame-exact */
			long long s0 = (at > 0 ? at - 1 : 0) * hop, s1 = (at + 1) * hop, s;
			double loudest = 0;
			for (s = s0; s < s1 && s < p->frames; s++)
				loudest = fmax(loudest, fabs(pcm_mono(p, s)));
			for (s = s0; s < s1 && s < p->frames && fabs(pcm_mono(p, s)) < loudest / 2; s++)
				;
			pos = (double) at;
			(*ms)[n++] = s * 1000.0 / p->rate;
		} else
			(*ms)[n++] = pos * hop * 1000.0 / p->rate;
	}
	free(onset);
	*phase_s = n > 0 ? (*ms)[0] / 1000.0 : 0;
	*interval_s = period * hop / p->rate;
	return n;
}

/* The beats as the ArrayList<BeatEvent> the Java side reads, the first flagged as first beat. */
static jobject beat_list(JNIEnv *env, const double *ms, int n) {
	jclass list_cls = (*env)->FindClass(env, "java/util/ArrayList");
	jclass beat_cls = (*env)->FindClass(env, "com/solvato/model/pn/BeatEvent");
	jobject list;
	jmethodID add, init, first;
	int i;
	if (list_cls == NULL || beat_cls == NULL)
		return NULL;
	list = (*env)->NewObject(env, list_cls, (*env)->GetMethodID(env, list_cls, "<init>", "(I)V"), (jint) n);
	add = (*env)->GetMethodID(env, list_cls, "add", "(Ljava/lang/Object;)Z");
	init = (*env)->GetMethodID(env, beat_cls, "<init>", "(JDD)V");
	first = (*env)->GetMethodID(env, beat_cls, "setFirstBeat", "(Z)V");
	for (i = 0; list != NULL && i < n; i++) {
		jobject beat = (*env)->NewObject(env, beat_cls, init, (jlong) (ms[i] + 0.5), 1.0, 1.0);
		if (beat == NULL)
			break;
		if (i == 0)
			(*env)->CallVoidMethod(env, beat, first, JNI_TRUE);
		(*env)->CallBooleanMethod(env, list, add, beat);
		(*env)->DeleteLocalRef(env, beat);
	}
	(*env)->DeleteLocalRef(env, list_cls);
	(*env)->DeleteLocalRef(env, beat_cls);
	return list;
}

/* ------------------------------------------------------------------ engine state */

typedef struct {
	int loaded;
	char *path;
	media_info info;
	int playing;
	double pos_ms;
	double anchor;          /* wall clock (ms) of the last position update */
	double pitch_pct;       /* SetFrequencyPitchEx, 100 = normal speed */
	double time_pitch;      /* stretch ratio, 2.0 = half tempo (NativePlayer.setOffset) */
	int time_stretcher;
	float key_shift;
	int reverse;
	int loop_on;
	long long loop_start, loop_end;
	int volume, volume_monitor, gain, pan;
	int eq_high, eq_mid, eq_low;
	int mute, mute_monitor;
	int lowpass, highpass, cutoff, hp_cutoff, resonance, hp_resonance;
	int flanger_single;
	float flanger[4];
	int echo_on;
	double echo[4];
	char compressor[256];
	int vinyl;
	double vt_mode;         /* 0 = the hand holds the record, 1 = the motor drives it */
	int out_a, out_b;
	int beat_tracking;
	long long snippet_start, snippet_length;
} deck;

typedef struct {
	int loaded;
	char *path;
	media_info info;
	int playing;
	double pos_ms;
	double anchor;
	int volume;
	int loop;
	float pitch;
} sample_slot;

static deck decks[MAX_DECKS];
static sample_slot slots[MAX_SLOTS];
static int engine_initialized;
static int sound_system, mixer_quality, sample_rate = 44100, stretch_quality, scratch_quality;
static int buffer_ms = -1, latency_ms = -1, record_buffer_ms = -1, asio_driver = -1, sampler_card;
static char *dump_folder;
static int master_volume = 10000, master_gain;
static int master_eq_count;
static float master_eq_low[MAX_MASTER_EQ], master_eq_high[MAX_MASTER_EQ];
static int master_eq_value[MAX_MASTER_EQ], master_eq_on[MAX_MASTER_EQ];
static int normalizer_on;
static float normalizer[3], normalizer_compressor[4], normalizer_gain;
static long long video_buffer_mb = 64;

static double now_ms(void) {
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static void deck_defaults(deck *d) {
	memset(d, 0, sizeof(*d));
	d->pitch_pct = 100.0;
	d->time_pitch = 1.0;
	d->key_shift = 1.0f;
	d->volume = 10000;
	d->volume_monitor = 10000;
	d->eq_high = d->eq_mid = d->eq_low = 5000;
	d->cutoff = 10000;
	d->vt_mode = 1.0;
}

static void init_state(void) {
	static int done;
	int i;
	if (done)
		return;
	done = 1;
	for (i = 0; i < MAX_DECKS; i++)
		deck_defaults(&decks[i]);
	for (i = 0; i < MAX_SLOTS; i++) {
		memset(&slots[i], 0, sizeof(slots[i]));
		slots[i].volume = 10000;
		slots[i].pitch = 1.0f;
	}
}

static deck *get_deck(int id) {
	init_state();
	return (id >= 0 && id < MAX_DECKS) ? &decks[id] : NULL;
}

static sample_slot *get_slot(int id) {
	init_state();
	return (id >= 0 && id < MAX_SLOTS) ? &slots[id] : NULL;
}

/* Brings the deck's position up to now: speed is the frequency pitch divided by the stretch
 * ratio; the hand on the record (virtual vinyl, VT mode 0) holds it still. */
static void advance(deck *d) {
	double t = now_ms(), delta;
	long long loop_end;
	if (d->playing && d->loaded && !(d->vinyl && d->vt_mode == 0.0)) {
		delta = (t - d->anchor) * (d->pitch_pct / 100.0) / d->time_pitch;
		d->pos_ms += d->reverse ? -delta : delta;
		/* a loop without an end point runs to the track's end */
		loop_end = d->loop_end > 0 ? d->loop_end : (d->info.known ? d->info.length_ms : 0);
		if (d->loop_on && loop_end > d->loop_start && d->pos_ms >= loop_end)
			d->pos_ms = d->loop_start + fmod(d->pos_ms - d->loop_start, (double) (loop_end - d->loop_start));
		/* At the end the deck holds its position and still reports playing: the program polls
		 * for position >= end (SoundPlayer.updatePlayback, "end reached") and stops it itself. */
		if (d->info.known && d->pos_ms >= d->info.length_ms)
			d->pos_ms = (double) d->info.length_ms;
		if (d->pos_ms <= 0) {
			d->pos_ms = 0;
			if (d->reverse)
				d->playing = 0;
		}
	}
	d->anchor = t;
}

static void seek(deck *d, double ms) {
	advance(d);
	if (ms < 0)
		ms = 0;
	if (d->info.known && ms > d->info.length_ms)
		ms = (double) d->info.length_ms;
	d->pos_ms = ms;
}

static void advance_slot(sample_slot *s) {
	double t = now_ms();
	if (s->playing && s->loaded) {
		s->pos_ms += (t - s->anchor) * s->pitch;
		if (s->info.known && s->pos_ms >= s->info.length_ms) {
			if (s->loop && s->info.length_ms > 0)
				s->pos_ms = fmod(s->pos_ms, (double) s->info.length_ms);
			else {
				s->pos_ms = (double) s->info.length_ms;
				s->playing = 0;
			}
		}
	}
	s->anchor = t;
}

/* ------------------------------------------------------------------ JNI helpers */

/* Java string to UTF-8 (from UTF-16, so characters outside the BMP come out right). */
static char *utf8(JNIEnv *env, jstring s) {
	jsize n, i, o = 0;
	const jchar *c;
	char *r;
	if (s == NULL)
		return NULL;
	n = (*env)->GetStringLength(env, s);
	c = (*env)->GetStringChars(env, s, NULL);
	r = malloc((size_t) n * 4 + 1);
	for (i = 0; i < n; i++) {
		uint32_t cp = c[i];
		if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000)
			cp = 0x10000 + ((cp - 0xD800) << 10) + (c[++i] - 0xDC00);
		if (cp < 0x80)
			r[o++] = (char) cp;
		else if (cp < 0x800) {
			r[o++] = (char) (0xC0 | cp >> 6);
			r[o++] = (char) (0x80 | (cp & 0x3F));
		} else if (cp < 0x10000) {
			r[o++] = (char) (0xE0 | cp >> 12);
			r[o++] = (char) (0x80 | ((cp >> 6) & 0x3F));
			r[o++] = (char) (0x80 | (cp & 0x3F));
		} else {
			r[o++] = (char) (0xF0 | cp >> 18);
			r[o++] = (char) (0x80 | ((cp >> 12) & 0x3F));
			r[o++] = (char) (0x80 | ((cp >> 6) & 0x3F));
			r[o++] = (char) (0x80 | (cp & 0x3F));
		}
	}
	r[o] = 0;
	(*env)->ReleaseStringChars(env, s, c);
	return r;
}

static jint buffer_capacity(JNIEnv *env, jobject buf) {
	jclass cls;
	jmethodID m;
	jint c;
	if (buf == NULL)
		return 0;
	cls = (*env)->GetObjectClass(env, buf);
	m = (*env)->GetMethodID(env, cls, "capacity", "()I");
	c = (*env)->CallIntMethod(env, buf, m);
	(*env)->DeleteLocalRef(env, cls);
	return c;
}

/* Buffers are written through their own put methods, so heap buffers and either byte order work. */
static void put_int(JNIEnv *env, jobject buf, int index, jint value) {
	jclass cls;
	jmethodID m;
	if (buf == NULL)
		return;
	if (index >= buffer_capacity(env, buf))
		return;
	cls = (*env)->GetObjectClass(env, buf);
	m = (*env)->GetMethodID(env, cls, "put", "(II)Ljava/nio/IntBuffer;");
	if (m != NULL)
		(*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, buf, m, index, value));
	(*env)->DeleteLocalRef(env, cls);
}

static void put_float(JNIEnv *env, jobject buf, int index, jfloat value) {
	jclass cls;
	jmethodID m;
	if (buf == NULL || index >= buffer_capacity(env, buf))
		return;
	cls = (*env)->GetObjectClass(env, buf);
	m = (*env)->GetMethodID(env, cls, "put", "(IF)Ljava/nio/FloatBuffer;");
	if (m != NULL)
		(*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, buf, m, index, value));
	(*env)->DeleteLocalRef(env, cls);
}


static void throw_gexception(JNIEnv *env, const char *what) {
	jclass cls = (*env)->FindClass(env, "model/playernative/gotcha/GException");
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, what);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	init_state();
	return JNI_VERSION_1_6;
}

#define PN(ret, name) JNIEXPORT ret JNICALL Java_model_PlayerNative_##name
#define GJ(ret, name) JNIEXPORT ret JNICALL Java_model_playernative_gotcha_GotchaJNI_##name
#define LOCKED(...) do { pthread_mutex_lock(&lock); __VA_ARGS__; pthread_mutex_unlock(&lock); } while (0)

/* Sets one int field of a deck; unknown deck ids fail. */
static jlong set_deck_int(int id, size_t offset, int value) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(id);
		if (d) {
			advance(d);
			*(int *) ((char *) d + offset) = value;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}
#define SET_DECK(field, value) set_deck_int(index, offsetof(deck, field), (int) (value))

/* ------------------------------------------------------------------ lifecycle, licence */

PN(jlong, InitPlayer4)(JNIEnv *env, jclass c, jint soundSystem, jint mixerQuality, jint frequency, jint timeStretchQuality) {
	LOCKED(init_state(); sound_system = soundSystem; mixer_quality = mixerQuality;
		if (frequency > 0) sample_rate = frequency; stretch_quality = timeStretchQuality; engine_initialized = 1);
	return OK;
}

static void mixdown_close(void);

PN(jlong, CleanupPlayer)(JNIEnv *env, jclass c) {
	int i;
	pthread_mutex_lock(&lock);
	init_state();
	for (i = 0; i < MAX_DECKS; i++) {
		advance(&decks[i]);
		decks[i].playing = 0;
	}
	for (i = 0; i < MAX_SLOTS; i++)
		slots[i].playing = 0;
	engine_initialized = 0;
	pthread_mutex_unlock(&lock);
	mixdown_close();
	return OK;
}

PN(jlong, SetBufferSizesMS)(JNIEnv *env, jclass c, jint bufferMs, jint latencyMs) {
	LOCKED(buffer_ms = bufferMs; latency_ms = latencyMs);
	return OK;
}

PN(jlong, SetRecordBufferSizesMS)(JNIEnv *env, jclass c, jint ms) {
	LOCKED(record_buffer_ms = ms);
	return OK;
}

PN(jlong, SetPreferredASIODriver)(JNIEnv *env, jclass c, jint driver) {
	LOCKED(asio_driver = driver);
	return OK;
}

PN(jlong, SetDumpFolder)(JNIEnv *env, jclass c, jstring path) {
	char *p = utf8(env, path);
	LOCKED(free(dump_folder); dump_folder = p);
	return OK;
}

PN(jlong, SetScratchQuality)(JNIEnv *env, jclass c, jint quality) {
	LOCKED(scratch_quality = quality);
	return OK;
}

PN(jstring, GetVersion)(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, "stand-in 1.0 (no sound)");
}

/* Licence calls: the stand-in holds no licence. SetJava answers no edition (the Java side
 * compares the answer with edition codes 1..16, so 0 matches none and isLicensed() is false). */
PN(jlong, SetJava)(JNIEnv *env, jclass c, jstring method) {
	return 0;
}

/* Trial and key unlock refuse: every caller treats any answer other than 1 as not licensed. */
PN(jlong, TKFU)(JNIEnv *env, jclass c, jstring name, jlong folder) {
	return 0;
}

PN(jlong, SKFU)(JNIEnv *env, jclass c, jstring name, jlong folder) {
	return 0;
}

/* No feature is unlocked. */
PN(jboolean, ISFA)(JNIEnv *env, jclass c, jint index) {
	return JNI_FALSE;
}

/* No licence properties ("k=v;k=v" list, empty). */
PN(jstring, GD)(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, "");
}

/* The callback names are accepted; the stand-in never calls them. */
PN(jlong, DDN)(JNIEnv *env, jclass c, jstring name) {
	return OK;
}

PN(jlong, DFN)(JNIEnv *env, jclass c, jstring name) {
	return OK;
}

/* Windows registry: there is none here. */
PN(jstring, getReg)(JNIEnv *env, jclass c, jint method, jstring keyPath, jstring name) {
	return (*env)->NewStringUTF(env, "");
}

PN(jstring, GetSupportedAudioFiles)(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, "wav|aif|aiff|flac|mp3|ogg|opus");
}

/* No video decoding in the stand-in. */
PN(jstring, GetSupportedVideoFiles)(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, "");
}

PN(jboolean, isVSTNativeSupported)(JNIEnv *env, jclass c) {
	return JNI_FALSE;
}

/* ------------------------------------------------------------------ devices, commands */

#define OUTPUT_DEVICE "Stand-in output (no sound)"
#define INPUT_DEVICE "Stand-in input (silence)"

PN(jboolean, IsASIOSupported)(JNIEnv *env, jclass c) {
	return JNI_FALSE;
}

/* There is no ASIO driver whose panel could open. */
PN(jlong, ASIOControlPanel)(JNIEnv *env, jclass c) {
	return ERR;
}

/* Commands as the callers send them: "GetSoundcards()", "GetFirstOutputSoundcards()",
 * "GetSoundcardsIndex()" (card|index pairs), "GetASIODrivers()", "GetCDDrives()" (null: no drive,
 * the caller lists drives itself), "GetRecorderDevices" and "SetCompressor(id,on,...)". */
PN(jstring, Command)(JNIEnv *env, jclass c, jstring cmd) {
	char *s = utf8(env, cmd);
	const char *answer = NULL;
	char buf[64];
	if (s == NULL)
		return NULL;
	if (!strcmp(s, "GetSoundcards()") || !strcmp(s, "GetFirstOutputSoundcards()"))
		answer = OUTPUT_DEVICE;
	else if (!strcmp(s, "GetSoundcardsIndex()"))
		answer = "0|0";
	else if (!strcmp(s, "GetASIODrivers()"))
		answer = "";
	else if (!strcmp(s, "GetCDDrives()"))
		answer = NULL;
	else if (!strncmp(s, "GetRecorderDevices", 18))
		answer = INPUT_DEVICE;
	else if (!strncmp(s, "SetCompressor(", 14)) {
		int id = atoi(s + 14);
		deck *d;
		pthread_mutex_lock(&lock);
		if ((d = get_deck(id)) != NULL) {
			snprintf(d->compressor, sizeof(d->compressor), "%s", s + 14);
			answer = "1";
		} else
			answer = "-1";
		pthread_mutex_unlock(&lock);
	} else {
		snprintf(buf, sizeof(buf), "unknown command");
		answer = buf;
	}
	free(s);
	return answer ? (*env)->NewStringUTF(env, answer) : NULL;
}

/* ------------------------------------------------------------------ decks */

PN(jlong, Unload)(JNIEnv *env, jclass c, jint index);

PN(jlong, LoadUnicode)(JNIEnv *env, jclass c, jint index, jstring name, jint outA, jint outB) {
	char *path = utf8(env, name);
	media_info mi;
	deck *d;
	jlong r = OK;
	int found;
	if (path == NULL)
		return ERR;
	if (!strncmp(path, "record://", 9)) {
		/* "record://<n>" (RecordingEngineController): the live input of recorder device n, of
		 * which there is one (INPUT_DEVICE); it gives silence and has no length. */
		memset(&mi, 0, sizeof(mi));
		if (strcmp(path + 9, "0") != 0) {
			free(path);
			return ERR;
		}
	} else if (!(found = read_media_info(path, &mi)) || !mi.known) {
		/* a missing file, or one whose content is none of the formats the stand-in reads, is
		 * refused; the deck lets go of its track before it opens the new file, so a refused load
		 * leaves it empty, as NativePlayer.loadPath takes it */
		free(path);
		Java_model_PlayerNative_Unload(env, c, index);
		return found ? ERR : ERR_MISSING;
	}
	pthread_mutex_lock(&lock);
	if ((d = get_deck(index)) == NULL)
		r = ERR;
	else {
		free(d->path);
		d->path = path;
		d->info = mi;
		d->loaded = 1;
		d->playing = 0;
		d->pos_ms = 0;
		d->loop_on = 0;
		d->loop_start = d->loop_end = 0;
		d->out_a = outA;
		d->out_b = outB;
		d->anchor = now_ms();
		path = NULL;
	}
	pthread_mutex_unlock(&lock);
	free(path);
	return r;
}

PN(jlong, Unload)(JNIEnv *env, jclass c, jint index) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && d->loaded) {
			free(d->path);
			d->path = NULL;
			d->loaded = 0;
			d->playing = 0;
			d->pos_ms = 0;
			memset(&d->info, 0, sizeof(d->info));
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Length in ms. */
PN(jlong, GetLength)(JNIEnv *env, jclass c, jint index, jobject s, jint type) {
	jlong r = ERR;
	jint len = 0;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && d->loaded) {
			len = (jint) d->info.length_ms;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	if (r == OK)
		put_int(env, s, 0, len);
	return r;
}

/* Position in ms. */
PN(jlong, GetPosition)(JNIEnv *env, jclass c, jint index, jobject s, jint type) {
	jlong r = ERR;
	jint pos = 0;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && d->loaded) {
			advance(d);
			pos = (jint) d->pos_ms;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	put_int(env, s, 0, pos);
	return r;
}

/* Play(true) starts or resumes, Play(false) pauses. */
PN(jlong, Play)(JNIEnv *env, jclass c, jint index, jboolean play) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && d->loaded) {
			advance(d);
			d->playing = play ? 1 : 0;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Stops and returns to the start. */
PN(jlong, Stop)(JNIEnv *env, jclass c, jint index) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d) {
			advance(d);
			d->playing = 0;
			d->pos_ms = 0;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

PN(jboolean, IsPlaying)(JNIEnv *env, jclass c, jint index) {
	jboolean r = JNI_FALSE;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d) {
			advance(d);
			r = d->playing ? JNI_TRUE : JNI_FALSE;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

PN(jboolean, IsLooping)(JNIEnv *env, jclass c, jint index) {
	jboolean r = JNI_FALSE;
	LOCKED(deck *d = get_deck(index); if (d) r = d->loop_on ? JNI_TRUE : JNI_FALSE);
	return r;
}

/* Loop points in ms. */
PN(jlong, SetLoopPoints)(JNIEnv *env, jclass c, jint index, jlong start, jlong end) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && start >= 0 && (end == 0 || end > start)) {
			advance(d);
			d->loop_start = start;
			d->loop_end = end;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Switches the loop on or off; clear also forgets the loop points. */
PN(jlong, SetLoop)(JNIEnv *env, jclass c, jint index, jboolean enable, jboolean clear) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d) {
			advance(d);
			d->loop_on = enable ? 1 : 0;
			if (clear)
				d->loop_start = d->loop_end = 0;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Steps the position by the given number of ms. */
static jlong frame_search(int index, int ms) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && d->loaded) {
			advance(d);
			seek(d, d->pos_ms + ms);
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

PN(jlong, FrameSearchForward)(JNIEnv *env, jclass c, jint index, jint b) {
	return frame_search(index, b);
}

PN(jlong, FrameSearchBackward)(JNIEnv *env, jclass c, jint index, jint b) {
	return frame_search(index, -b);
}

/* Output levels of the deck: the stand-in plays silence. */
PN(jlong, GetLevels)(JNIEnv *env, jclass c, jint index, jobject s, jint type) {
	int i;
	if (get_deck(index) == NULL)
		return ERR;
	for (i = 0; i < type && i < 2; i++)
		put_int(env, s, i, 0);
	return OK;
}

PN(jlong, SetVolume)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(volume, v); }
PN(jlong, SetVolumeMonitor)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(volume_monitor, v); }
PN(jlong, SetGain)(JNIEnv *env, jclass c, jint index, jint g) { return SET_DECK(gain, g); }
PN(jlong, SetPan)(JNIEnv *env, jclass c, jint index, jint p) { return SET_DECK(pan, p); }
PN(jlong, SetEqHigh)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(eq_high, v); }
PN(jlong, SetEqMid)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(eq_mid, v); }
PN(jlong, SetEqLow)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(eq_low, v); }
PN(jlong, SetMute)(JNIEnv *env, jclass c, jint index, jboolean m) { return SET_DECK(mute, m); }
PN(jlong, SetMuteMonitor)(JNIEnv *env, jclass c, jint index, jboolean m) { return SET_DECK(mute_monitor, m); }
PN(jlong, SetReverse)(JNIEnv *env, jclass c, jint index, jboolean b) { return SET_DECK(reverse, b); }
PN(jlong, SetCutOff)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(cutoff, v); }
PN(jlong, SetHighPassCutOff)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(hp_cutoff, v); }
PN(jlong, SetResonance)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(resonance, v); }
PN(jlong, SetHighPassResonance)(JNIEnv *env, jclass c, jint index, jint v) { return SET_DECK(hp_resonance, v); }
PN(jlong, EnableLowPass)(JNIEnv *env, jclass c, jint index, jboolean on) { return SET_DECK(lowpass, on); }
PN(jlong, EnableHighPass)(JNIEnv *env, jclass c, jint index, jboolean on) { return SET_DECK(highpass, on); }
PN(jlong, enableVirtualVinyl)(JNIEnv *env, jclass c, jint index, jboolean on) { return SET_DECK(vinyl, on); }

/* Volume 0..10000. */
PN(jlong, GetVolume)(JNIEnv *env, jclass c, jint index, jobject r, jint channel) {
	jint v = 0;
	jlong res = ERR;
	LOCKED(deck *d = get_deck(index); if (d) { v = d->volume; res = OK; });
	if (res == OK)
		put_int(env, r, 0, v);
	return res;
}

/* Frequency pitch in percent, 100 = normal speed. */
PN(jlong, SetFrequencyPitchEx)(JNIEnv *env, jclass c, jint index, jdouble pitch) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && pitch >= 0 && pitch <= 200) {
			advance(d);
			d->pitch_pct = pitch;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Key shift factor (1.0 = original key); it does not change the speed. */
PN(jlong, SetPitchShifter)(JNIEnv *env, jclass c, jint index, jfloat p) {
	jlong r = ERR;
	LOCKED(deck *d = get_deck(index); if (d && p > 0) { d->key_shift = p; r = OK; });
	return r;
}

/* Older time-stretch scale: 10000 - tempo% * 50, so 5000 is 100 % tempo. */
PN(jlong, SetTimeStretcher)(JNIEnv *env, jclass c, jint index, jint mode) {
	jlong r = ERR;
	double tempo = (10000 - mode) / 50.0;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && tempo > 0) {
			advance(d);
			d->time_stretcher = mode;
			d->time_pitch = 100.0 / tempo;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

PN(jlong, SetFlanger)(JNIEnv *env, jclass c, jint index, jboolean single, jfloat a, jfloat b, jfloat factor, jfloat speed) {
	jlong r = ERR;
	LOCKED(deck *d = get_deck(index); if (d) { d->flanger_single = single; d->flanger[0] = a; d->flanger[1] = b;
		d->flanger[2] = factor; d->flanger[3] = speed; r = OK; });
	return r;
}

PN(jint, SetEcho)(JNIEnv *env, jclass c, jint index, jboolean on, jdouble delay, jdouble feedback, jdouble wetDry, jdouble lrDelay) {
	jint r = (jint) ERR;
	LOCKED(deck *d = get_deck(index); if (d) { d->echo_on = on; d->echo[0] = delay; d->echo[1] = feedback;
		d->echo[2] = wetDry; d->echo[3] = lrDelay; r = (jint) OK; });
	return r;
}

/* Scratching: with virtual vinyl on, VT mode 0 means the hand holds the record and
 * setVirtualVelocity moves it to a target position (ms). */
PN(jlong, setVirtualVTMode)(JNIEnv *env, jclass c, jint index, jdouble mode) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d) {
			advance(d);
			d->vt_mode = mode;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

static jlong virtual_move(int index, double target_ms) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		deck *d = get_deck(index);
		if (d && d->loaded && d->vinyl) {
			seek(d, target_ms);
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

PN(jlong, setVirtualVelocity)(JNIEnv *env, jclass c, jint index, jlong position, jdouble time) {
	return virtual_move(index, (double) position);
}

/* Plays a snippet of the given length (ms) from a start position (ms). */
PN(jlong, AddPlaybackSnippet)(JNIEnv *env, jclass c, jint index, jlong length, jlong start) {
	jlong r = ERR;
	LOCKED(deck *d = get_deck(index); if (d && d->loaded) { d->snippet_length = length; d->snippet_start = start;
		seek(d, (double) start); d->playing = 1; r = OK; });
	return r;
}

/* No video: there is never a frame. */
PN(jlong, getVideoFrame)(JNIEnv *env, jclass c, jint handle, jobject info) {
	return ERR;
}

PN(jlong, setImageBuffer)(JNIEnv *env, jclass c, jint id, jint mode, jobject buffer) {
	return get_deck(id) ? OK : ERR;
}

PN(jlong, GetCDInfo)(JNIEnv *env, jclass c, jbyteArray name, jobject count, jint index, jobject cdInfos, jint one,
		jobject msgInfos, jint two) {
	return ERR; /* no CD drive */
}

/* ------------------------------------------------------------------ beat tracking options */

PN(jlong, setupBeatOptions)(JNIEnv *env, jclass c, jint mode, jfloat minBpm, jfloat maxBpm) {
	if (minBpm <= 0 || maxBpm <= minBpm)
		return ERR;
	LOCKED(beat_min_bpm = minBpm; beat_max_bpm = maxBpm);
	return OK;
}

PN(jlong, setupBeatOptionsEx)(JNIEnv *env, jclass c, jint mode, jfloat minBpm, jfloat maxBpm, jboolean straight) {
	return Java_model_PlayerNative_setupBeatOptions(env, c, mode, minBpm, maxBpm);
}

/* Finds the beats of the deck's file (uncompressed WAV) at once and hands them to
 * PlayerNative.updateBeatList(deck, true, beats, progress 100 %, interval s, phase s), unless the
 * deck has loaded another file meanwhile. */
PN(jlong, startBeatTracking)(JNIEnv *env, jclass c, jint index, jboolean on) {
	char *path = NULL;
	pcm_file p;
	float bpm, lo, hi;
	double *ms = NULL, phase = 0, interval = 0;
	int n = 0;
	jlong r = SET_DECK(beat_tracking, on);
	if (r != OK || !on)
		return r;
	LOCKED(deck *d = get_deck(index); if (d->loaded && d->path) path = strdup(d->path); lo = beat_min_bpm; hi = beat_max_bpm);
	if (path != NULL && pcm_open(path, &p)) {
		if (pcm_bpm(&p, lo, hi, &bpm))
			n = pcm_beats(&p, bpm, &ms, &phase, &interval);
		pcm_close(&p);
	}
	LOCKED(deck *d = get_deck(index); if (!d->loaded || !d->path || !path || strcmp(d->path, path)) n = 0);
	free(path);
	if (n > 0) {
		jobject list = beat_list(env, ms, n);
		jmethodID update = (*env)->GetStaticMethodID(env, c, "updateBeatList", "(IZLjava/util/ArrayList;DDD)I");
		if (list != NULL && update != NULL)
			(*env)->CallStaticIntMethod(env, c, update, index, JNI_TRUE, list, 100.0, interval, phase);
		(*env)->DeleteLocalRef(env, list);
	}
	free(ms);
	return r;
}

/* ------------------------------------------------------------------ master */

PN(jlong, SetMasterVolume)(JNIEnv *env, jclass c, jint v) { LOCKED(master_volume = v); return OK; }
PN(jlong, SetMasterGain)(JNIEnv *env, jclass c, jint v) { LOCKED(master_gain = v); return OK; }

/* Adds one band of the master equalizer (at most 31). */
PN(jlong, AddMasterEq)(JNIEnv *env, jclass c, jfloat low, jfloat high) {
	jlong r = ERR;
	LOCKED(if (master_eq_count < MAX_MASTER_EQ) { master_eq_low[master_eq_count] = low; master_eq_high[master_eq_count] = high;
		master_eq_value[master_eq_count] = 5000; master_eq_count++; r = OK; });
	return r;
}

PN(jlong, SetMasterEq)(JNIEnv *env, jclass c, jint nbr, jint value, jboolean on) {
	jlong r = ERR;
	LOCKED(if (nbr >= 0 && nbr < master_eq_count) { master_eq_value[nbr] = value; master_eq_on[nbr] = on; r = OK; });
	return r;
}

PN(jlong, EnableNormalizer)(JNIEnv *env, jclass c, jboolean on) { LOCKED(normalizer_on = on); return OK; }

PN(jlong, SetNormalizerCompressor)(JNIEnv *env, jclass c, jfloat a, jfloat b, jfloat d, jfloat e) {
	LOCKED(normalizer_compressor[0] = a; normalizer_compressor[1] = b; normalizer_compressor[2] = d; normalizer_compressor[3] = e);
	return OK;
}

PN(jlong, SetNormalizer)(JNIEnv *env, jclass c, jfloat a, jfloat b, jfloat d) {
	LOCKED(normalizer[0] = a; normalizer[1] = b; normalizer[2] = d);
	return OK;
}

PN(jlong, SetNormalizerGain)(JNIEnv *env, jclass c, jfloat g) { LOCKED(normalizer_gain = g); return OK; }

PN(jlong, GetMasterLevels)(JNIEnv *env, jclass c, jobject s, jint type) {
	int i;
	for (i = 0; i < type && i < 2; i++)
		put_int(env, s, i, 0); /* silence */
	return OK;
}

/* ------------------------------------------------------------------ sampler */

PN(jlong, SetupSampler)(JNIEnv *env, jclass c, jint card) {
	LOCKED(init_state(); sampler_card = card);
	return OK;
}

PN(jlong, LoadSampleUnicode)(JNIEnv *env, jclass c, jint index, jstring name) {
	char *path = utf8(env, name);
	media_info mi;
	jlong r = ERR;
	if (path == NULL)
		return ERR;
	if (!read_media_info(path, &mi)) {
		free(path);
		return ERR_MISSING;
	}
	pthread_mutex_lock(&lock);
	{
		sample_slot *s = get_slot(index);
		if (s) {
			free(s->path);
			s->path = path;
			path = NULL;
			s->info = mi;
			s->loaded = 1;
			s->playing = 0;
			s->pos_ms = 0;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	free(path);
	return r;
}

PN(jlong, UnloadSample)(JNIEnv *env, jclass c, jint index) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		sample_slot *s = get_slot(index);
		if (s && !s->loaded)
			r = ERR_SLOT_EMPTY;
		else if (s) {
			free(s->path);
			s->path = NULL;
			s->loaded = 0;
			s->playing = 0;
			s->pos_ms = 0;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Plays the slot from its start (retrigger restarts a slot that is already playing). */
PN(jlong, PlaySample)(JNIEnv *env, jclass c, jint index, jboolean retrigger) {
	jlong r = ERR;
	pthread_mutex_lock(&lock);
	{
		sample_slot *s = get_slot(index);
		if (s && !s->loaded)
			r = ERR_SLOT_EMPTY;
		else if (s) {
			advance_slot(s);
			if (!s->playing || retrigger)
				s->pos_ms = 0;
			s->playing = 1;
			r = OK;
		}
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* Cues the slot at a position (ms); the slot waits there until it is played again. */
PN(jlong, SetSamplePosition)(JNIEnv *env, jclass c, jint index, jint pos) {
	jlong r = ERR;
	LOCKED(sample_slot *s = get_slot(index); if (s && !s->loaded) r = ERR_SLOT_EMPTY;
		else if (s) { advance_slot(s); s->playing = 0; s->pos_ms = pos < 0 ? 0 : pos; r = OK; });
	return r;
}

PN(jlong, SetSampleVolume)(JNIEnv *env, jclass c, jint index, jint v) {
	jlong r = ERR;
	LOCKED(sample_slot *s = get_slot(index); if (s) { s->volume = v; r = OK; });
	return r;
}

/* Loop mode of the slot. */
PN(jlong, SetSampleMode)(JNIEnv *env, jclass c, jint index, jboolean loop) {
	jlong r = ERR;
	LOCKED(sample_slot *s = get_slot(index); if (s) { advance_slot(s); s->loop = loop; r = OK; });
	return r;
}

/* Speed factor of the slot (1.0 = normal). */
PN(jlong, SetSampleFrequencyPitch)(JNIEnv *env, jclass c, jint index, jfloat pitch) {
	jlong r = ERR;
	LOCKED(sample_slot *s = get_slot(index); if (s && pitch >= 0) { advance_slot(s); s->pitch = pitch; r = OK; });
	return r;
}

/* Position in ms (compared by the caller with the slot length in ms). */
PN(jlong, GetSamplePosition)(JNIEnv *env, jclass c, jint index, jobject out, jint counter) {
	jlong r = ERR;
	jint pos = 0;
	LOCKED(sample_slot *s = get_slot(index); if (s && !s->loaded) r = ERR_SLOT_EMPTY;
		else if (s) { advance_slot(s); pos = (jint) s->pos_ms; r = OK; });
	if (r == OK)
		put_int(env, out, 0, pos);
	return r;
}

PN(jlong, GetSampleLength)(JNIEnv *env, jclass c, jint index, jobject out) {
	jlong r = ERR;
	jint len = 0;
	LOCKED(sample_slot *s = get_slot(index); if (s && !s->loaded) r = ERR_SLOT_EMPTY;
		else if (s) { len = (jint) s->info.length_ms; r = OK; });
	if (r == OK)
		put_int(env, out, 0, len);
	return r;
}

/* ------------------------------------------------------------------ analysis */

static char *open_files[MAX_FILES];

PN(jlong, CalcSongLengthUnicode)(JNIEnv *env, jclass c, jstring name, jobject length, jint mode) {
	char *path = utf8(env, name);
	media_info mi;
	int found;
	if (path == NULL)
		return ERR;
	found = read_media_info(path, &mi);
	free(path);
	if (!found)
		return ERR_MISSING;
	if (!mi.known)
		return ERR;
	put_int(env, length, 0, (jint) mi.length_ms);
	return OK;
}

/* Handles are 1..MAX_FILES (0 means failure to the callers). */
PN(jlong, OpenFileUnicode)(JNIEnv *env, jclass c, jstring name) {
	char *path = utf8(env, name);
	struct stat st;
	jlong r = 0;
	int i;
	if (path == NULL || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) {
		free(path);
		return 0;
	}
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_FILES; i++) {
		if (open_files[i] == NULL) {
			open_files[i] = path;
			path = NULL;
			r = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	free(path);
	return r;
}

PN(jlong, CloseFile)(JNIEnv *env, jclass c, jlong handle) {
	jlong r = ERR;
	LOCKED(if (handle >= 1 && handle <= MAX_FILES && open_files[handle - 1]) { free(open_files[handle - 1]);
		open_files[handle - 1] = NULL; r = OK; });
	return r;
}

static char *handle_path(jlong handle) {
	char *p = NULL;
	LOCKED(if (handle >= 1 && handle <= MAX_FILES && open_files[handle - 1]) p = strdup(open_files[handle - 1]));
	return p;
}

PN(jlong, GetSongLength)(JNIEnv *env, jclass c, jlong handle, jobject arr) {
	char *path = handle_path(handle);
	media_info mi;
	int ok;
	if (path == NULL)
		return ERR;
	ok = read_media_info(path, &mi) && mi.known;
	free(path);
	if (!ok)
		return ERR;
	put_int(env, arr, 0, (jint) mi.length_ms);
	return OK;
}

/* Silence at the start and end, in ms (only uncompressed WAV can be read). */
PN(jlong, CalcSilenceDBUnicode)(JNIEnv *env, jclass c, jstring name, jobject result, jint type, jfloat threshold) {
	char *path = utf8(env, name);
	pcm_file p;
	int start, end, ok;
	if (path == NULL)
		return ERR;
	ok = pcm_open(path, &p);
	free(path);
	if (!ok)
		return ERR;
	ok = pcm_silence(&p, threshold, &start, &end);
	pcm_close(&p);
	if (!ok)
		return ERR;
	put_int(env, result, 0, start);
	put_int(env, result, 1, end);
	return OK;
}

PN(jlong, CalcReplayGainUnicode)(JNIEnv *env, jclass c, jstring name, jobject result, jint type, jobject setter, jobject cancel) {
	char *path = utf8(env, name);
	pcm_file p;
	float gain;
	int ok;
	if (path == NULL)
		return ERR;
	ok = pcm_open(path, &p);
	free(path);
	if (!ok)
		return ERR;
	ok = pcm_replay_gain(&p, &gain);
	pcm_close(&p);
	if (!ok)
		return ERR;
	put_float(env, result, 0, gain);
	return OK;
}

PN(jlong, CalcBPMUnicode)(JNIEnv *env, jclass c, jstring name, jobject result, jint type, jobject setter, jobject cancel,
		jint setupPhase, jobject beats) {
	char *path = utf8(env, name);
	pcm_file p;
	float bpm, min_bpm, max_bpm;
	int ok;
	if (path == NULL)
		return ERR;
	ok = pcm_open(path, &p);
	free(path);
	if (!ok)
		return ERR;
	pthread_mutex_lock(&lock);
	min_bpm = beat_min_bpm;
	max_bpm = beat_max_bpm;
	pthread_mutex_unlock(&lock);
	ok = pcm_bpm(&p, min_bpm, max_bpm, &bpm);
	pcm_close(&p);
	if (!ok)
		return ERR;
	put_float(env, result, 0, bpm);
	return OK;
}

/* Waveform columns of ms_per_col each from start_ms, 8 bytes per column: minimum and maximum of
 * the left and of the right channel (-128..127), then the full-band peak (0..63) three times in
 * place of the band levels (the stand-in does not split bands), then one unused byte. */
static void pcm_columns(const pcm_file *p, double start_ms, double ms_per_col, long long ncols, unsigned char *out) {
	long long col, f;
	int c;
	for (col = 0; col < ncols; col++) {
		long long from = (long long) ((start_ms + col * ms_per_col) * p->rate / 1000.0);
		long long to = (long long) ((start_ms + (col + 1) * ms_per_col) * p->rate / 1000.0);
		double mn[2] = {0, 0}, mx[2] = {0, 0}, peak;
		for (f = from; f < to && f < p->frames; f++) {
			for (c = 0; c < 2; c++) {
				double v = pcm_sample(p, f, c < p->channels ? c : 0);
				mn[c] = fmin(mn[c], v);
				mx[c] = fmax(mx[c], v);
			}
		}
		peak = fmax(fmax(-mn[0], mx[0]), fmax(-mn[1], mx[1]));
		out[col * 8 + 0] = (unsigned char) (signed char) (mn[0] * 128 < -128 ? -128 : mn[0] * 128);
		out[col * 8 + 1] = (unsigned char) (signed char) (mx[0] * 127);
		out[col * 8 + 2] = (unsigned char) (signed char) (mn[1] * 128 < -128 ? -128 : mn[1] * 128);
		out[col * 8 + 3] = (unsigned char) (signed char) (mx[1] * 127);
		out[col * 8 + 4] = out[col * 8 + 5] = out[col * 8 + 6] = (unsigned char) (peak * 63);
		out[col * 8 + 7] = 0;
	}
}

/* Writes bytes into a ByteBuffer (directly when it is a direct buffer). */
static void put_bytes(JNIEnv *env, jobject buf, const unsigned char *data, jint count) {
	unsigned char *addr = (*env)->GetDirectBufferAddress(env, buf);
	jint i, cap = buffer_capacity(env, buf);
	if (count > cap)
		count = cap;
	if (addr != NULL) {
		memcpy(addr, data, (size_t) count);
		return;
	} else {
		jclass cls = (*env)->GetObjectClass(env, buf);
		jmethodID m = (*env)->GetMethodID(env, cls, "put", "(IB)Ljava/nio/ByteBuffer;");
		for (i = 0; i < count; i++)
			(*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, buf, m, i, (jbyte) data[i]));
		(*env)->DeleteLocalRef(env, cls);
	}
}

/* Waveform of an open file: bytes / 8 columns of scale ms each, from start_ms. */
PN(jlong, CalcWaveForm)(JNIEnv *env, jclass c, jlong handle, jlong start_ms, jobject buffer, jint bytes, jdouble scale) {
	char *path = handle_path(handle);
	pcm_file p;
	unsigned char *out;
	int ok;
	if (path == NULL || buffer == NULL || scale <= 0) {
		free(path);
		return ERR;
	}
	ok = pcm_open(path, &p);
	free(path);
	if (!ok)
		return ERR;
	if ((out = calloc((size_t) bytes / 8 + 1, 8)) == NULL) {
		pcm_close(&p);
		return ERR;
	}
	pcm_columns(&p, (double) start_ms, scale, bytes / 8, out);
	pcm_close(&p);
	put_bytes(env, buffer, out, bytes);
	free(out);
	return OK;
}

static jint call_int(JNIEnv *env, jobject o, const char *name) {
	jclass cls = (*env)->GetObjectClass(env, o);
	jint v = (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, cls, name, "()I"));
	(*env)->DeleteLocalRef(env, cls);
	return v;
}

static jfloat call_float(JNIEnv *env, jobject o, const char *name) {
	jclass cls = (*env)->GetObjectClass(env, o);
	jfloat v = (*env)->CallFloatMethod(env, o, (*env)->GetMethodID(env, cls, name, "()F"));
	(*env)->DeleteLocalRef(env, cls);
	return v;
}

static void call_set(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
	va_list args;
	jclass cls = (*env)->GetObjectClass(env, o);
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, o, (*env)->GetMethodID(env, cls, name, sig), args);
	va_end(args);
	(*env)->DeleteLocalRef(env, cls);
}

/* Analysis of an open file as WaveAnalyzerOptions asks: wave data (option 1, or 32 for the
 * filtered form) into the result's target buffer, silence (2), loudness gain (4) and BPM (8). */
PN(jlong, AnalyzeData)(JNIEnv *env, jclass c, jobject setter, jobject status, jlong handle, jobject options, jobject result,
		jboolean startStop) {
	char *path = handle_path(handle);
	pcm_file p;
	jint active, start, end, cap;
	jdouble ms_per_px;
	jobject target;
	jclass cls;
	int ok;
	if (path == NULL || options == NULL || result == NULL) {
		free(path);
		return ERR;
	}
	ok = pcm_open(path, &p);
	free(path);
	if (!ok)
		return ERR;
	active = call_int(env, options, "getActiveCalcOptions");
	start = call_int(env, options, "getStartCalcPositionMs");
	end = call_int(env, options, "getEndCalcPositionMs");
	cls = (*env)->GetObjectClass(env, options);
	ms_per_px = (*env)->CallDoubleMethod(env, options, (*env)->GetMethodID(env, cls, "getMsPerPixel", "()D"));
	(*env)->DeleteLocalRef(env, cls);
	cls = (*env)->GetObjectClass(env, result);
	target = (*env)->CallObjectMethod(env, result, (*env)->GetMethodID(env, cls, "getTargetBuffer", "()Ljava/nio/ByteBuffer;"));
	(*env)->DeleteLocalRef(env, cls);
	if ((active & (1 | 32)) && target != NULL) {
		unsigned char *out;
		cap = buffer_capacity(env, target);
		if (ms_per_px <= 0 && cap >= 8)
			ms_per_px = (double) (end - start) / (cap / 8);
		if (ms_per_px > 0 && (out = calloc((size_t) cap / 8 + 1, 8)) != NULL) {
			pcm_columns(&p, start, ms_per_px, cap / 8, out);
			put_bytes(env, target, out, cap);
			free(out);
			call_set(env, result, "setWaveDataCalculated", "(Z)V", JNI_TRUE);
		}
	}
	if (active & 2) {
		int s0, s1;
		if (pcm_silence(&p, call_float(env, options, "getSilenceTargetDB"), &s0, &s1)) {
			call_set(env, result, "setSilenceStartPoint", "(I)V", s0);
			call_set(env, result, "setSilenceEndPoint", "(I)V", s1);
			call_set(env, result, "setSilenceCalculated", "(Z)V", JNI_TRUE);
		}
	}
	if (active & 4) {
		float gain;
		if (pcm_replay_gain(&p, &gain)) {
			call_set(env, result, "setReplayGain", "(F)V", (jdouble) gain);
			call_set(env, result, "setReplayGainCalculated", "(Z)V", JNI_TRUE);
		}
	}
	if (active & 8) {
		float bpm, lo = call_float(env, options, "getMinBPM"), hi = call_float(env, options, "getMaxBPM");
		if (lo <= 0 || hi <= lo) {
			LOCKED(lo = beat_min_bpm; hi = beat_max_bpm);
		}
		if (pcm_bpm(&p, lo, hi, &bpm)) {
			double *ms, phase, interval;
			int n = pcm_beats(&p, bpm, &ms, &phase, &interval);
			call_set(env, result, "setBPM", "(F)V", (jdouble) bpm);
			if (n > 0) {
				jobject list = beat_list(env, ms, n);
				call_set(env, result, "setBeatEvents", "(Ljava/util/ArrayList;)V", list);
				call_set(env, result, "setBeatInterval", "(D)V", interval);
				call_set(env, result, "setBeatPhaseShift", "(D)V", phase);
				call_set(env, result, "setBeatTrackerCalculated", "(Z)V", JNI_TRUE);
				(*env)->DeleteLocalRef(env, list);
			}
			free(ms);
		}
	}
	pcm_close(&p);
	return OK;
}

/* ------------------------------------------------------------------ mix recording */

typedef struct {
	int open, started;
	int format;             /* FORMAT_NO_BITRATE: WAV, FORMAT_BITRATE: MP3, FORMAT_STREAMING: server */
	int bitrate;
	int left, right;        /* decks being mixed */
	float gain_left, gain_right;
	FILE *file;
	int sock;
	long long frames_written;  /* WAV sample frames */
	long long mp3_frames;
	long long mp3_remainder;
	double start_ms;
	pthread_t thread;
	int stop;
} mixdown;

static mixdown mix = {.left = 1, .right = 2, .gain_left = 1.0f, .gain_right = 1.0f, .sock = -1};
static pthread_mutex_t mix_lock = PTHREAD_MUTEX_INITIALIZER;

static const int mp3_offered[] = {128, 192, 256, 320};

static int mp3_bitrate_index(int kbps) {
	int i;
	for (i = 1; i < 15; i++)
		if (mp3_bitrates[0][2][i] == kbps)
			return i;
	return 0;
}

/* One MPEG-1 Layer III frame (44.1 kHz, stereo) whose side information and main data are all
 * zero, which decodes to 1152 samples of silence. */
static int write_silent_mp3_frame(unsigned char *buf) {
	int index = mp3_bitrate_index(mix.bitrate), pad = 0, len;
	long long bits = 144LL * mix.bitrate * 1000;
	mix.mp3_remainder += bits % 44100;
	if (mix.mp3_remainder >= 44100) {
		mix.mp3_remainder -= 44100;
		pad = 1;
	}
	len = (int) (bits / 44100) + pad;
	memset(buf, 0, (size_t) len);
	buf[0] = 0xFF;
	buf[1] = 0xFB;
	buf[2] = (unsigned char) ((index << 4) | (0 << 2) | (pad << 1));
	buf[3] = 0x00;
	return len;
}

static void wav_header(FILE *f, long long frames) {
	unsigned char h[44];
	uint32_t data = (uint32_t) (frames * 4), rate = (uint32_t) sample_rate;
	memcpy(h, "RIFF", 4);
	h[4] = (data + 36) & 0xff; h[5] = ((data + 36) >> 8) & 0xff; h[6] = ((data + 36) >> 16) & 0xff; h[7] = ((data + 36) >> 24) & 0xff;
	memcpy(h + 8, "WAVEfmt ", 8);
	h[16] = 16; h[17] = h[18] = h[19] = 0;
	h[20] = 1; h[21] = 0;          /* PCM */
	h[22] = 2; h[23] = 0;          /* stereo */
	h[24] = rate & 0xff; h[25] = (rate >> 8) & 0xff; h[26] = (rate >> 16) & 0xff; h[27] = (rate >> 24) & 0xff;
	h[28] = (rate * 4) & 0xff; h[29] = ((rate * 4) >> 8) & 0xff; h[30] = ((rate * 4) >> 16) & 0xff; h[31] = ((rate * 4) >> 24) & 0xff;
	h[32] = 4; h[33] = 0;          /* block align */
	h[34] = 16; h[35] = 0;         /* bits */
	memcpy(h + 36, "data", 4);
	h[40] = data & 0xff; h[41] = (data >> 8) & 0xff; h[42] = (data >> 16) & 0xff; h[43] = (data >> 24) & 0xff;
	fseek(f, 0, SEEK_SET);
	fwrite(h, 1, sizeof(h), f);
	fseek(f, 0, SEEK_END);
}

static int send_all(int sock, const void *buf, size_t len) {
	const char *p = buf;
	while (len > 0) {
		ssize_t n = send(sock, p, len, MSG_NOSIGNAL);
		if (n <= 0)
			return 0;
		p += n;
		len -= (size_t) n;
	}
	return 1;
}

/* Writes the silence due up to the given time: WAV frames, or MP3 frames to the file or the
 * server. */
static void mix_catch_up(double until_ms) {
	static unsigned char zeros[65536];
	static unsigned char frame[1500];
	double elapsed = until_ms - mix.start_ms;
	if (mix.format == FORMAT_NO_BITRATE) {
		long long due = (long long) (elapsed * sample_rate / 1000.0);
		while (mix.frames_written < due) {
			long long n = due - mix.frames_written;
			if (n > (long long) sizeof(zeros) / 4)
				n = sizeof(zeros) / 4;
			fwrite(zeros, 4, (size_t) n, mix.file);
			mix.frames_written += n;
		}
	} else {
		long long due = (long long) (elapsed * 44100.0 / 1000.0 / 1152.0);
		while (mix.mp3_frames < due) {
			int len = write_silent_mp3_frame(frame);
			if (mix.file)
				fwrite(frame, 1, (size_t) len, mix.file);
			else if (mix.sock >= 0 && !send_all(mix.sock, frame, (size_t) len)) {
				close(mix.sock);
				mix.sock = -1;
			}
			mix.mp3_frames++;
		}
	}
}

static void *mix_thread(void *arg) {
	for (;;) {
		struct timespec ts = {0, 100 * 1000 * 1000};
		pthread_mutex_lock(&mix_lock);
		if (mix.stop) {
			pthread_mutex_unlock(&mix_lock);
			break;
		}
		mix_catch_up(now_ms());
		pthread_mutex_unlock(&mix_lock);
		nanosleep(&ts, NULL);
	}
	return NULL;
}

static void mixdown_close(void) {
	double end = now_ms();
	pthread_mutex_lock(&mix_lock);
	if (mix.started) {
		mix.stop = 1;
		pthread_mutex_unlock(&mix_lock);
		pthread_join(mix.thread, NULL);
		pthread_mutex_lock(&mix_lock);
		mix_catch_up(end);
	}
	if (mix.file) {
		if (mix.format == FORMAT_NO_BITRATE)
			wav_header(mix.file, mix.frames_written);
		fclose(mix.file);
		mix.file = NULL;
	}
	if (mix.sock >= 0) {
		close(mix.sock);
		mix.sock = -1;
	}
	mix.open = mix.started = mix.stop = 0;
	pthread_mutex_unlock(&mix_lock);
}

/* Decks whose mix is recorded. */
PN(jlong, MixDownsetup)(JNIEnv *env, jclass c, jint left, jint right) {
	LOCKED(init_state());
	pthread_mutex_lock(&mix_lock);
	mix.left = left;
	mix.right = right;
	pthread_mutex_unlock(&mix_lock);
	return (get_deck(left) && get_deck(right)) ? OK : ERR;
}

PN(jstring, MixDownqueryXMLDescription)(JNIEnv *env, jclass c) {
	char xml[1024];
	snprintf(xml, sizeof(xml),
		"<mixdownformats>"
		"<mixdownformat id=\"%d\" default=\"true\"><name>wav</name><bitrates/><defaultbitrate>-1</defaultbitrate></mixdownformat>"
		"<mixdownformat id=\"%d\" default=\"false\"><name>mp3</name><bitrates><bitrate>%d</bitrate><bitrate>%d</bitrate>"
		"<bitrate>%d</bitrate><bitrate>%d</bitrate></bitrates><defaultbitrate>192</defaultbitrate></mixdownformat>"
		"<mixdownformat id=\"%d\" default=\"false\"><name>stream</name><bitrates><bitrate>%d</bitrate><bitrate>%d</bitrate>"
		"<bitrate>%d</bitrate><bitrate>%d</bitrate></bitrates><defaultbitrate>128</defaultbitrate></mixdownformat>"
		"</mixdownformats>",
		FORMAT_NO_BITRATE, FORMAT_BITRATE, mp3_offered[0], mp3_offered[1], mp3_offered[2], mp3_offered[3],
		FORMAT_STREAMING, mp3_offered[0], mp3_offered[1], mp3_offered[2], mp3_offered[3]);
	return (*env)->NewStringUTF(env, xml);
}

static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void base64(const char *in, char *out) {
	size_t n = strlen(in), i, o = 0;
	for (i = 0; i < n; i += 3) {
		uint32_t v = (uint32_t) (unsigned char) in[i] << 16;
		if (i + 1 < n) v |= (uint32_t) (unsigned char) in[i + 1] << 8;
		if (i + 2 < n) v |= (unsigned char) in[i + 2];
		out[o++] = b64[(v >> 18) & 63];
		out[o++] = b64[(v >> 12) & 63];
		out[o++] = i + 1 < n ? b64[(v >> 6) & 63] : '=';
		out[o++] = i + 2 < n ? b64[v & 63] : '=';
	}
	out[o] = 0;
}

static int connect_to(const char *host, int port) {
	struct addrinfo hints, *res, *ai;
	char service[16];
	int s = -1;
	memset(&hints, 0, sizeof(hints));
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof(service), "%d", port);
	if (getaddrinfo(host, service, &hints, &res) != 0)
		return -1;
	for (ai = res; ai; ai = ai->ai_next) {
		if ((s = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol)) < 0)
			continue;
		if (connect(s, ai->ai_addr, ai->ai_addrlen) == 0) {
			struct timeval tv = {5, 0};
			setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
			break;
		}
		close(s);
		s = -1;
	}
	freeaddrinfo(res);
	return s;
}

static int read_line(int sock, char *buf, size_t size) {
	size_t o = 0;
	char ch;
	while (o + 1 < size && recv(sock, &ch, 1, 0) == 1) {
		if (ch == '\n')
			break;
		if (ch != '\r')
			buf[o++] = ch;
	}
	buf[o] = 0;
	return (int) o;
}

/* Opens the source connection: Icecast (SOURCE with a mount point) when a mount is given, else
 * Shoutcast v1 (password line on port + 1, answered with OK2). */
static int open_stream(const char *url, int port, const char *login, const char *pw, const char *mount, const char *name,
		const char *station, const char *genre, int pub) {
	char host[256], req[2048], auth[512], cred[384], line[256];
	const char *h = url, *e;
	int s, url_port = -1;
	if (!strncmp(h, "http://", 7))
		h += 7;
	for (e = h; *e && *e != ':' && *e != '/'; e++)
		;
	snprintf(host, sizeof(host), "%.*s", (int) (e - h), h);
	if (*e == ':')
		url_port = atoi(e + 1);
	if (port <= 0)
		port = url_port;
	if (!host[0] || port <= 0)
		return -1;
	if (mount && mount[0]) {
		if ((s = connect_to(host, port)) < 0)
			return -1;
		snprintf(cred, sizeof(cred), "%s:%s", login && login[0] ? login : "source", pw ? pw : "");
		base64(cred, auth);
		snprintf(req, sizeof(req),
			"SOURCE %s%s HTTP/1.0\r\nAuthorization: Basic %s\r\nContent-Type: audio/mpeg\r\nice-name: %s\r\n"
			"ice-url: %s\r\nice-genre: %s\r\nice-public: %d\r\nice-bitrate: %d\r\n\r\n",
			mount[0] == '/' ? "" : "/", mount, auth, name ? name : "", station ? station : "", genre ? genre : "", pub,
			mix.bitrate);
		if (!send_all(s, req, strlen(req)) || read_line(s, line, sizeof(line)) <= 0 || !strstr(line, " 200")) {
			close(s);
			return -1;
		}
		while (read_line(s, line, sizeof(line)) > 0)
			; /* rest of the response header */
	} else {
		if ((s = connect_to(host, port + 1)) < 0)
			return -1;
		snprintf(req, sizeof(req), "%s\r\n", pw ? pw : "");
		if (!send_all(s, req, strlen(req)) || read_line(s, line, sizeof(line)) <= 0 || strncmp(line, "OK2", 3)) {
			close(s);
			return -1;
		}
		while (read_line(s, line, sizeof(line)) > 0)
			; /* optional capability lines up to the blank line */
		snprintf(req, sizeof(req), "icy-name:%s\r\nicy-genre:%s\r\nicy-url:%s\r\nicy-pub:%d\r\nicy-br:%d\r\ncontent-type:audio/mpeg\r\n\r\n",
			name ? name : "", genre ? genre : "", station ? station : "", pub, mix.bitrate);
		if (!send_all(s, req, strlen(req))) {
			close(s);
			return -1;
		}
	}
	return s;
}

/* (path or server, format id, bitrate, login, password, mode, port, mount, name, station url,
 * genre, public) as MixRecordingPanel passes them. */
PN(jlong, MixDownopenFileURL)(JNIEnv *env, jclass c, jstring url, jint format, jint bitrate, jstring login, jstring pw,
		jint mode, jint port, jstring mount, jstring name, jstring station, jstring genre, jboolean pub) {
	char *u = utf8(env, url), *l = utf8(env, login), *p = utf8(env, pw), *m = utf8(env, mount), *n = utf8(env, name),
		*s = utf8(env, station), *g = utf8(env, genre);
	jlong r = ERR;
	mixdown_close();
	pthread_mutex_lock(&mix_lock);
	mix.format = format;
	mix.bitrate = bitrate;
	mix.frames_written = mix.mp3_frames = mix.mp3_remainder = 0;
	if (u == NULL || !u[0])
		r = ERR;
	else if (format == FORMAT_NO_BITRATE) {
		if ((mix.file = fopen(u, "w+b")) != NULL) {
			wav_header(mix.file, 0);
			r = OK;
		}
	} else if (format == FORMAT_BITRATE || format == FORMAT_STREAMING) {
		if (!mp3_bitrate_index(bitrate))
			r = ERR;
		else if (format == FORMAT_BITRATE)
			r = (mix.file = fopen(u, "wb")) != NULL ? OK : ERR;
		else
			r = (mix.sock = open_stream(u, port, l, p, m, n, s, g, pub ? 1 : 0)) >= 0 ? OK : ERR;
	}
	mix.open = (r == OK);
	pthread_mutex_unlock(&mix_lock);
	free(u); free(l); free(p); free(m); free(n); free(s); free(g);
	return r;
}

PN(jlong, MixDownstart)(JNIEnv *env, jclass c) {
	jlong r = ERR;
	pthread_mutex_lock(&mix_lock);
	if (mix.open && !mix.started) {
		mix.start_ms = now_ms();
		mix.stop = 0;
		if (pthread_create(&mix.thread, NULL, mix_thread, NULL) == 0) {
			mix.started = 1;
			r = OK;
		}
	}
	pthread_mutex_unlock(&mix_lock);
	return r;
}

PN(jlong, MixDownclose)(JNIEnv *env, jclass c) {
	int was_open;
	pthread_mutex_lock(&mix_lock);
	was_open = mix.open;
	pthread_mutex_unlock(&mix_lock);
	mixdown_close();
	return was_open ? OK : ERR;
}

PN(jlong, MixDownsetGain)(JNIEnv *env, jclass c, jfloat left, jfloat right) {
	pthread_mutex_lock(&mix_lock);
	mix.gain_left = left;
	mix.gain_right = right;
	pthread_mutex_unlock(&mix_lock);
	return OK;
}

PN(jlong, MixDowngetLevels)(JNIEnv *env, jclass c, jobject levels, jint channels) {
	int i, open;
	pthread_mutex_lock(&mix_lock);
	open = mix.open;
	pthread_mutex_unlock(&mix_lock);
	for (i = 0; i < channels && i < 2; i++)
		put_int(env, levels, i, 0); /* the recorded mix is silence */
	return open ? OK : ERR;
}

/* ------------------------------------------------------------------ GotchaJNI: object API */

#define SYSTEM_HANDLE 1
static int groups[MAX_GROUPS][MAX_GROUP_PLAYERS];
static int group_sizes[MAX_GROUPS];
static int group_count;
static char uuid[37];

GJ(jlong, Gotcha_1GetGotchaSystemInstance)(JNIEnv *env, jclass c) {
	LOCKED(init_state());
	return SYSTEM_HANDLE;
}

GJ(jlong, GSystem_1retrievePlayerByID)(JNIEnv *env, jclass c, jlong sys, jint id) {
	if (get_deck(id) == NULL) {
		throw_gexception(env, "NOPLAYER");
		return 0;
	}
	return id;
}

GJ(jlong, GSystem_1createPlayerGroup)(JNIEnv *env, jclass c, jlong sys) {
	jlong r = -1;
	LOCKED(if (group_count < MAX_GROUPS) r = group_count++);
	if (r < 0)
		throw_gexception(env, "NOTENOUGHMEMORY");
	return r;
}

/* A random (version 4) UUID, made once per process. */
GJ(jbyteArray, GSystem_1getUUID)(JNIEnv *env, jclass c, jlong sys) {
	jbyteArray r;
	pthread_mutex_lock(&lock);
	if (!uuid[0]) {
		unsigned char b[16];
		int fd = open("/dev/urandom", O_RDONLY), i;
		if (fd < 0 || read(fd, b, sizeof(b)) != (ssize_t) sizeof(b)) {
			if (fd >= 0)
				close(fd);
			pthread_mutex_unlock(&lock);
			throw_gexception(env, "INTERNAL_ERROR");
			return NULL;
		}
		close(fd);
		b[6] = (b[6] & 0x0f) | 0x40;
		b[8] = (b[8] & 0x3f) | 0x80;
		for (i = 0; i < 16; i++)
			sprintf(uuid + strlen(uuid), (i == 4 || i == 6 || i == 8 || i == 10) ? "-%02x" : "%02x", b[i]);
	}
	r = (*env)->NewByteArray(env, (jsize) strlen(uuid));
	(*env)->SetByteArrayRegion(env, r, 0, (jsize) strlen(uuid), (const jbyte *) uuid);
	pthread_mutex_unlock(&lock);
	return r;
}

/* Video image buffer size in MB. */
GJ(void, GSystem_1setVideoImageBufferSize)(JNIEnv *env, jclass c, jlong sys, jlong mb) {
	if (mb < 16) {
		throw_gexception(env, "FAIL_INVALID_PARAM");
		return;
	}
	LOCKED(video_buffer_mb = mb);
}

GJ(jlong, GSystem_1getVideoImageBufferSize)(JNIEnv *env, jclass c, jlong sys) {
	jlong r;
	LOCKED(r = video_buffer_mb);
	return r;
}

GJ(jlong, GSystem_1getMinimalVideoImageBufferSize)(JNIEnv *env, jclass c, jlong sys) {
	return 16;
}

static double to_ms(const deck *d, jlong value, int gran) {
	switch (gran) {
	case GRAN_MICROSECONDS: return value / 1000.0;
	case GRAN_SAMPLES: return value * 1000.0 / (d->info.sample_rate > 0 ? d->info.sample_rate : sample_rate);
	default: return (double) value;
	}
}

static jlong from_ms(const deck *d, double ms, int gran) {
	switch (gran) {
	case GRAN_MICROSECONDS: return (jlong) (ms * 1000.0);
	case GRAN_SAMPLES: return (jlong) (ms * (d->info.sample_rate > 0 ? d->info.sample_rate : sample_rate) / 1000.0);
	default: return (jlong) ms;
	}
}

/* Deck of a player handle, locked; NULL (and a GException) when it has no file. */
static deck *loaded_deck(JNIEnv *env, jlong player) {
	deck *d;
	pthread_mutex_lock(&lock);
	d = get_deck((int) player);
	if (d && d->loaded) {
		advance(d);
		return d;
	}
	pthread_mutex_unlock(&lock);
	throw_gexception(env, d ? "FILENOTOPEN" : "NOPLAYER");
	return NULL;
}

GJ(void, GPlayer_1setPosition)(JNIEnv *env, jclass c, jlong player, jlong pos, jint gran, jboolean sync) {
	deck *d = loaded_deck(env, player);
	if (d) {
		seek(d, to_ms(d, pos, gran));
		pthread_mutex_unlock(&lock);
	}
}

GJ(jlong, GPlayer_1getPosition)(JNIEnv *env, jclass c, jlong player, jint gran, jboolean interpolated) {
	jlong r = 0;
	deck *d = loaded_deck(env, player);
	if (d) {
		r = from_ms(d, d->pos_ms, gran);
		pthread_mutex_unlock(&lock);
	}
	return r;
}

/* Scratch target position in microseconds (NativePlayer passes start time * 1000). */
GJ(void, GPlayer_1setVirtualVelocity)(JNIEnv *env, jclass c, jlong player, jlong micros, jdouble time) {
	deck *d = loaded_deck(env, player);
	if (d) {
		int vinyl = d->vinyl;
		if (vinyl)
			seek(d, micros / 1000.0);
		pthread_mutex_unlock(&lock);
		if (!vinyl)
			throw_gexception(env, "FAIL_INVALID_PARAM"); /* virtual vinyl is off */
	}
}

/* Stretch ratio: 2.0 plays at half tempo (NativePlayer.setOffset passes 100 / tempo%). */
GJ(void, GPlayer_1setTimePitch)(JNIEnv *env, jclass c, jlong player, jfloat ratio) {
	deck *d;
	if (!isfinite(ratio) || ratio <= 0) {
		throw_gexception(env, "FAIL_INVALID_PARAM");
		return;
	}
	pthread_mutex_lock(&lock);
	d = get_deck((int) player);
	if (d) {
		advance(d);
		d->time_pitch = ratio;
	}
	pthread_mutex_unlock(&lock);
	if (!d)
		throw_gexception(env, "NOPLAYER");
}

GJ(jfloat, GPlayer_1getPitch)(JNIEnv *env, jclass c, jlong player) {
	jfloat r = 1.0f;
	LOCKED(deck *d = get_deck((int) player); if (d) r = (jfloat) (d->pitch_pct / 100.0));
	return r;
}

GJ(jfloat, GPlayer_1getTimePitch)(JNIEnv *env, jclass c, jlong player) {
	jfloat r = 1.0f;
	LOCKED(deck *d = get_deck((int) player); if (d) r = (jfloat) d->time_pitch);
	return r;
}

GJ(jboolean, GPlayer_1isPlaying)(JNIEnv *env, jclass c, jlong player) {
	return Java_model_PlayerNative_IsPlaying(env, c, (jint) player);
}

/* Spectrum and wave data of what the deck outputs: silence, so all values are 0. */
static jint zero_floats(JNIEnv *env, jobject buffer, jint count) {
	jint i, cap = buffer_capacity(env, buffer);
	for (i = 0; i < count && i < cap; i++)
		put_float(env, buffer, i, 0.0f);
	return GRESULT_OK;
}

GJ(jint, GPlayer_1getSpectrum)(JNIEnv *env, jclass c, jlong player, jobject buffer, jint count, jint channel) {
	return zero_floats(env, buffer, count);
}

GJ(jint, GPlayer_1getWaveData)(JNIEnv *env, jclass c, jlong player, jobject buffer, jint count, jint channel) {
	return zero_floats(env, buffer, count);
}

GJ(jint, GPlayer_1getId)(JNIEnv *env, jclass c, jlong player) {
	return (jint) player;
}

GJ(void, GPlayerGroup_1addPlayer)(JNIEnv *env, jclass c, jlong group, jlong player) {
	int ok = 0;
	LOCKED(if (group >= 0 && group < group_count && group_sizes[group] < MAX_GROUP_PLAYERS) {
		groups[group][group_sizes[group]++] = (int) player; ok = 1; });
	if (!ok)
		throw_gexception(env, "FAIL_INVALID_PARAM");
}

/* Positions of the group's players, read at one instant. */
GJ(jlongArray, GPlayerGroup_1getPositions)(JNIEnv *env, jclass c, jlong group, jint gran) {
	jlong values[MAX_GROUP_PLAYERS];
	int n = -1, i;
	jlongArray r;
	pthread_mutex_lock(&lock);
	if (group >= 0 && group < group_count) {
		n = group_sizes[group];
		for (i = 0; i < n; i++) {
			deck *d = get_deck(groups[group][i]);
			advance(d);
			values[i] = d->loaded ? from_ms(d, d->pos_ms, gran) : 0;
		}
	}
	pthread_mutex_unlock(&lock);
	if (n < 0) {
		throw_gexception(env, "FAIL_INVALID_PARAM");
		return NULL;
	}
	r = (*env)->NewLongArray(env, n);
	(*env)->SetLongArrayRegion(env, r, 0, n, values);
	return r;
}

/* ------------------------------------------------------------------ GotchaJNI: enum codes */

/* Codes are the constants' positions in their Java classes, so swigToEnum's index lookup hits;
 * GAOPTIONS are bit flags that WaveAnalyzerOptions combines (1 wave data, 2 silence, 4 replay
 * gain, 8 beat track). */
#define ENUM_CODE(name, value) GJ(jint, name)(JNIEnv *env, jclass c) { return value; }
#include "gotcha_enum_codes.h"
