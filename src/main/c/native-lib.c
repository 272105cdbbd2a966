/* native-lib: MainActivity loads this library at start; the game declares no native method. */
